/*
 * Binds NewsItem rows from a list it shares by reference with NewsActivity and routes each tap
 * back to that activity. Binding reads activity.selectionMode, so a mode switch shows only on rows
 * bound after it. Taps read the mode when they happen. The tick lives in NewsItem.selected, not in
 * the view, so a recycled row restores it from its item.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.extra.androary.NewsActivity;
import com.easy.currency.pro.R;

import java.util.ArrayList;

/**
 * The news rows: title, the meta line (source and date) and the summary. In the screen's selection
 * mode each row shows its checkbox and a tap toggles it; otherwise a tap opens the article.
 */
public final class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.Holder> {
    public final NewsActivity activity;
    /**
     * Not final, so a caller can swap the list. getItemCount, binding and clicks all index
     * whichever list is current.
     */
    public ArrayList<NewsItem> items;

    public NewsAdapter(NewsActivity activity, ArrayList<NewsItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        NewsItem item = items.get(position);
        holder.title.setText(item.title);
        holder.source.setText(item.source);
        holder.date.setText(item.date);
        // The summary is HTML. Html.fromHtml turns it into styled text before it is shown.
        holder.summary.setText(Html.fromHtml(item.summary, Html.FROM_HTML_MODE_LEGACY));
        holder.checkBox.setVisibility(activity.selectionMode ? View.VISIBLE : View.GONE);
        // Set on every bind, even while hidden, so a recycled row never keeps the previous item's
        // tick.
        holder.checkBox.setChecked(item.selected);
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CheckBox checkBox;
        public final TextView title;
        public final TextView source;
        public final TextView date;
        public final TextView summary;

        public Holder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.news_checkbox);
            title = view.findViewById(R.id.news_title);
            source = view.findViewById(R.id.news_source);
            date = view.findViewById(R.id.news_date);
            summary = view.findViewById(R.id.news_summary);
            view.setOnClickListener(this);
            // A tap on the box first flips the box itself. onClick then flips the item and sets
            // the box from it, so the two agree.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            // NO_POSITION means the row is being removed or the data changed since layout, so the
            // tap is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            NewsItem item = items.get(position);
            if (activity.selectionMode) {
                item.selected = !item.selected;
                checkBox.setChecked(item.selected);
                activity.updateSelectionCount();
            } else {
                // Outside selection mode the link goes to whatever app handles ACTION_VIEW for its
                // URI.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)));
            }
        }
    }
}
