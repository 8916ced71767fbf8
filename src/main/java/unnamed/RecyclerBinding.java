package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a RecyclerView as a grid of currency cells: a GridLayoutManager whose column count
 * GridResizeListener fits to the width (1 to 3 columns of itemWidth), the cell spacing and the edge
 * padding. onLaidOut, when given, runs after each width change.
 */
public final class RecyclerBinding {
    public final RecyclerView recyclerView;
    public final GridLayoutManager layoutManager;
    public final GridRecyclerHook recyclerHook;
    public final GridResizeListener layoutListener;
    public final int edgePadding;
    public final int spacing;
    public final int itemWidth;

    public RecyclerBinding(RecyclerView recyclerView, GridSpec spec, Runnable onLaidOut) {
        this.recyclerView = recyclerView;
        float density = recyclerView.getResources().getDisplayMetrics().density;
        edgePadding = Math.round(8 * density);
        spacing = Math.round(8 * density);
        itemWidth = Math.round(104 * density);
        layoutManager = new GridLayoutManager(recyclerView.getContext(), 1);
        spec.recyclerView = recyclerView;
        spec.layoutManager = layoutManager;
        layoutManager.setSpanSizeLookup(spec);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(edgePadding, edgePadding, edgePadding, edgePadding);
        recyclerHook = new GridRecyclerHook(spacing);
        recyclerView.addItemDecoration(recyclerHook);
        layoutListener = new GridResizeListener(this, recyclerView, onLaidOut);
        recyclerView.addOnLayoutChangeListener(layoutListener);
    }
}
