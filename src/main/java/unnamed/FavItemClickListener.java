/*
 * Reads the tapped row's item and passes its code to the converter's selection, after setting the
 * shared index that tells which side is being chosen.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a favourite makes it the to-currency of the converter.
 */
public final class FavItemClickListener implements AdapterView.OnItemClickListener {
    public final CurrencyGraphPanel panel;

    public FavItemClickListener(CurrencyGraphPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any item that is not a CurrencyInfo is ignored.
        if (!(item instanceof CurrencyInfo)) return;
        CryptoConstants.selectingCurrencyIndex = 1;
        panel.activity.onCurrencySelected(((CurrencyInfo) item).code);
    }
}
