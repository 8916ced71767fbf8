package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The drag handle of a sort row: a touch on it starts dragging the row at once.
 */
public final class TouchListener implements View.OnTouchListener {
    public final CurrencySortAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public TouchListener(CurrencySortAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && adapter.touchHelper != null) {
            adapter.touchHelper.startDrag(holder);
            return true;
        }
        return false;
    }
}
