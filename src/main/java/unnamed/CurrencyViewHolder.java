/*
 * Keeps the views of one currency row of the sort mode, looked up once when the holder is made, so
 * that binding the row needn't search its layout again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;

/**
 * A currency row of the sort mode. subtitleView is null in the grid item.
 */
public final class CurrencyViewHolder extends RecyclerView.ViewHolder {
    public final View root;
    public final ImageView flagView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView selectedIcon;
    public final View dragHandle;
    public boolean actionsAdded;

    public CurrencyViewHolder(View view) {
        super(view);
        // root is found by id inside the row, so it can be a child container rather than itemView
        // itself.
        root = view.findViewById(R.id.currency_item);
        flagView = view.findViewById(R.id.currency_flag);
        titleView = view.findViewById(R.id.currency_title);
        // findViewById gives null when the inflated layout has no view with that id, so callers
        // must check before use.
        subtitleView = view.findViewById(R.id.currency_names);
        selectedIcon = view.findViewById(R.id.currency_selected_icon);
        dragHandle = view.findViewById(R.id.currency_drag_handle);
    }
}
