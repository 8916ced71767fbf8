/*
 * Keeps the message view of the empty-result row so its text can be set when the row is bound.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;

// The "no results" row of a search.
public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    public final TextView messageView;

    public EmptyViewHolder(View view) {
        super(view);
        // Null if the layout lacks that id.
        messageView = view.findViewById(R.id.empty_message);
    }
}
