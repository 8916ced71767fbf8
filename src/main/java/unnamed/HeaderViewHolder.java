/*
 * Finds a header row's background and title views once, at creation, so that each later bind
 * reuses them without searching the layout again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;

// A section header of the all-currencies list.
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final View background;
    public final TextView titleView;

    public HeaderViewHolder(View view) {
        super(view);
        background = view.findViewById(R.id.header_background);
        titleView = view.findViewById(R.id.header_title);
    }
}
