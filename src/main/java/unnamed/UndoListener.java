package unnamed;

import android.view.View;

import com.easy.currency.extra.androary.AllCurrenciesActivity;

import java.util.List;

/**
 * The Undo action of the alphabetical sort: puts the sort list back in the order it had before.
 */
public final class UndoListener implements View.OnClickListener {
    public final AllCurrenciesActivity activity;
    public final List previousOrder;
    public final byte kind;

    public UndoListener(AllCurrenciesActivity activity, List previousOrder, byte kind) {
        this.activity = activity;
        this.previousOrder = previousOrder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CurrencySortAdapter adapter = activity.sortableAdapter;
        if (adapter == null) return;
        adapter.items.clear();
        adapter.items.addAll(previousOrder);
        adapter.notifyDataSetChanged();
        ThemeUtils.orderChanged = !adapter.isSorted();
        activity.invalidateOptionsMenu();
    }
}
