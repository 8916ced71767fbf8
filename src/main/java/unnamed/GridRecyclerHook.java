package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the binding's spacing around every cell of a currency grid.
 */
public final class GridRecyclerHook extends RecyclerView.ItemDecoration {
    public final int spacing;

    public GridRecyclerHook(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
