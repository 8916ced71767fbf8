package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Span sizes of a currency grid: currency rows (view type 0) take one column, headers, hints and
 * the empty row the whole width. RecyclerBinding hands it the grid it serves.
 */
public final class GridSpec extends GridLayoutManager.SpanSizeLookup {
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;

    @Override
    public int getSpanSize(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter == null || adapter.getItemViewType(position) == 0 ? 1 : layoutManager.getSpanCount();
    }
}
