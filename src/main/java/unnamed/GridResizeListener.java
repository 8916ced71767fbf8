/*
 * Keeps a grid's column count matched to the RecyclerView's width. Each layout change that alters
 * the width recomputes the span count from the holder's padding, spacing and item width, applies
 * it, and then posts the optional onLaidOut callback.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridResizeListener
implements View.OnLayoutChangeListener {

    public final RecyclerBinding adapterHolder;
    public final Runnable onLaidOut;
    public final RecyclerView recyclerView;

    public GridResizeListener(RecyclerBinding adapterHolder, RecyclerView recyclerView, Runnable onLaidOut) {
        this.adapterHolder = adapterHolder;
        this.recyclerView = recyclerView;
        this.onLaidOut = onLaidOut;
    }
    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        // Height-only changes and unchanged widths return early, so onLaidOut is not posted for
        // them.
        if (width == oldRight - oldLeft) {
            return;
        }
        // Example: width 1080, padding 16, spacing 8 and item width 320 give (1080 - 32 + 8) / 328
        // = 3 columns.
        int padding = adapterHolder.edgePadding;
        int spacing = adapterHolder.spacing;
        int itemWidth = adapterHolder.itemWidth;
        // As many columns as fit into the width, between 1 and 3.
        int spanCount = Math.max(1, Math.min(3, (width - padding * 2 + spacing) / (itemWidth + spacing)));
        GridLayoutManager layoutManager = adapterHolder.layoutManager;
        int currentSpanCount = layoutManager.getSpanCount();
        if (spanCount != currentSpanCount) {
            layoutManager.setSpanCount(spanCount);
            // Decorations are recomputed only when the column count actually changed.
            this.recyclerView.invalidateItemDecorations();
        }
        if (this.onLaidOut != null) {
            this.recyclerView.post(this.onLaidOut);
        }
    }
}
