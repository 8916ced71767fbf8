/*
 * Finds the container, label group, flag, title, names text and checkbox of one currency row once,
 * when the holder is created, so binding code can reuse the references instead of searching the
 * view tree each time.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;

/**
 * A currency row of the all-currencies list or grid. namesView is null in the grid item.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final View labels;
    public final ImageView flagView;
    public final TextView titleView;
    public final TextView namesView;
    /**
     * Looked up like the other views, so it is null if the inflated layout has no
     * currency_checkbox view.
     */
    public final CheckBox checkBox;

    public ItemViewHolder(View view) {
        super(view);
        container = view.findViewById(R.id.currency_item);
        labels = view.findViewById(R.id.currency_labels);
        flagView = view.findViewById(R.id.currency_flag);
        titleView = view.findViewById(R.id.currency_title);
        namesView = view.findViewById(R.id.currency_names);
        checkBox = view.findViewById(R.id.currency_checkbox);
    }
}
