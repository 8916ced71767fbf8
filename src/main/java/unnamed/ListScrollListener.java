package unnamed;

import android.widget.AbsListView;

/**
 * Scroll listener of the favourites list (kind 1): when scrolling stops, the list's state is kept
 * so that the next refresh shows the same rows.
 */
public final class ListScrollListener implements AbsListView.OnScrollListener {
    public final CurrencyGraphPanel panel;
    public final byte kind;

    public ListScrollListener(CurrencyGraphPanel panel, byte kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (kind == 1 && scrollState == SCROLL_STATE_IDLE) {
            panel.listState = view.onSaveInstanceState();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
