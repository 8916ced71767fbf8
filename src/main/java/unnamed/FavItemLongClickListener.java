/*
 * On a long press, reads the pressed row's item and passes its code to the converter's selection,
 * with the shared index set to 0 first.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a favourite makes it the from-currency of the converter.
 */
public final class FavItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final CurrencyGraphPanel panel;

    public FavItemLongClickListener(CurrencyGraphPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Returning true consumes the press so that no tap follows; false for a non-currency row
        // leaves it unhandled.
        if (!(item instanceof CurrencyInfo)) return false;
        CryptoConstants.selectingCurrencyIndex = 0;
        panel.activity.onCurrencySelected(((CurrencyInfo) item).code);
        return true;
    }
}
