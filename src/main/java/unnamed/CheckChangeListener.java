package unnamed;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Activates or deactivates the currency of a row. Outside a search the row moves to its section at
 * once and the change is written to the registry; during a search the toggle waits in the queue
 * until the search is cleared.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AllCurrenciesAdapter adapter;
    public final ItemViewHolder holder;

    public CheckChangeListener(AllCurrenciesAdapter adapter, ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        SearchItem item = adapter.items.get(position);
        item.active = checked;
        SearchIndex sections = adapter.sections;
        sections.pendingItems.add(item);
        if (sections.filtering) return;
        List<SearchItem> changed = sections.applyPending(ThemeUtils.newestFirst);
        adapter.updateSelection(changed);
        adapter.setItems(adapter.buildDisplayList());
    }
}
