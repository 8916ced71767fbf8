package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the currency rows of the sort mode be dragged (in every direction in the grid); the hint
 * row stays where it is. Rows are not swiped away.
 */
public final class SortTouchCallback extends ItemTouchHelper.Callback {
    public final CurrencySortAdapter adapter;

    public SortTouchCallback(CurrencySortAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        if (!(holder instanceof CurrencyViewHolder)) return 0;
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (adapter.grid) drag |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        if (!(to instanceof CurrencyViewHolder)) return false;
        adapter.moveItem(from.getBindingAdapterPosition(), to.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }
}
