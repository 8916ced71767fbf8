/*
 * Backs a reorderable list or grid of currencies on the all-currencies screen. The constructor
 * turns each currency info into a row item, optionally preceded by a hint row that stays at the
 * top. moveByOffset and moveItem change the order. Each successful move notifies the view and
 * recomputes the shared orderChanged flag, which compares the rows with a comparator-sorted copy.
 * save writes the current order back into the registry's available and visible currency lists and
 * then persists the preferences.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.extra.androary.AllCurrenciesActivity;
import com.easy.currency.pro.R;

import java.util.ArrayList;
import java.util.Collections;

public final class CurrencySortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final AllCurrenciesActivity activity;
    public final ItemComparator comparator;
    public final ArrayList<SearchItem> items;
    /**
     * The hint row is added at index 0 only while AppSettings.thirdHintDone is false; moveItem
     * neither moves it nor moves a row onto it.
     */
    public final SearchItem hintItem;
    public ItemTouchHelper touchHelper;
    public final boolean grid;
    public final Handler handler = new Handler();

    public CurrencySortAdapter(AllCurrenciesActivity activity, ArrayList list, boolean isGrid) {
        this.activity = activity;
        this.grid = isGrid;
        comparator = new ItemComparator((byte) 1);
        items = new ArrayList<>();
        hintItem = new SearchItem(-4, activity.getString(R.string.hint_sorting_activity));
        if (!AppSettings.thirdHintDone) {
            items.add(hintItem);
        }
        SearchItem item;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            CurrencyInfo info = (CurrencyInfo) list.get(i);
            item = new SearchItem(0, info.code);
            // direction mark placed before code and name for right-to-left layouts
            String directionMark = "";
            if (CryptoConstants.languageId == 28) {
                directionMark = "\u200f";
            } else if (CryptoConstants.languageId == 7 || CryptoConstants.languageId == 92) {
                directionMark = "\u061c";
            }
            // For example, outside the three checked languages the title reads "USD - " followed
            // by the name; in them, the mark comes before both the code and the name.
            item.title = directionMark + info.code + " - " + directionMark + info.name;
            item.description = info.description;
            item.flagRes = info.flagResource;
            item.shown = info.visible;
            items.add(item);
        }
        // orderChanged starts as true when the initial order already differs from the comparator
        // order.
        ThemeUtils.orderChanged = !isSorted();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 is the hint layout and 0 a currency row; onCreateViewHolder picks layouts by the
        // same values.
        if (items.get(position).isHint()) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchItem item = items.get(position);

        if (item.isHint()) {
            HintViewHolder hintHolder = (HintViewHolder) holder;
            hintHolder.bind(item.title, false);
            hintHolder.root.setOnClickListener(new ClickListener(this, hintHolder.root, (byte) 4));
            return;
        }

        final CurrencyViewHolder viewHolder = (CurrencyViewHolder) holder;

        viewHolder.root.setVisibility(View.VISIBLE);

        viewHolder.flagView.setImageResource(item.flagRes);

        // The grid shows only the code and gives screen readers the title and description as a
        // content description. The list shows the title with a selected subtitle.
        viewHolder.titleView.setText(grid ? item.code : item.title);

        if (grid) {
            viewHolder.itemView.setContentDescription(item.title + ", " + item.description);
        } else {
            viewHolder.subtitleView.setText(item.description);
            viewHolder.subtitleView.setSelected(true);
        }

        viewHolder.selectedIcon.setVisibility(item.shown ? View.VISIBLE : View.GONE);
        viewHolder.selectedIcon.setImportantForAccessibility(
            item.shown ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
        :  View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // The touch listener is set again on every bind, so it always refers to the holder being
        // bound.
        viewHolder.dragHandle.setOnTouchListener(new TouchListener(this, holder));

        // A recycled holder is bound again and again; the flag makes sure the move-up and
        // move-down actions are added only once per holder.
        if (viewHolder.actionsAdded) {
            return;
        }
        
        viewHolder.actionsAdded = true;

        ViewCompat.addAccessibilityAction(viewHolder.itemView, activity.getString(R.string.sorting_a11y_move_up),
         new AccessibilityAction(this, viewHolder, (byte) 0));
        ViewCompat.addAccessibilityAction(viewHolder.itemView, activity.getString(R.string.sorting_a11y_move_down),
         new AccessibilityAction(this, viewHolder, (byte) 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            View view =  LayoutInflater.from(parent.getContext()).inflate(
             R.layout.all_currencies_list_item_hint, parent, false);
            return new HintViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(grid ?
         R.layout.sort_currencies_grid_item : R.layout.sort_currencies_list_item, parent, false);
        return new CurrencyViewHolder(view);
    }

    public final boolean moveByOffset(RecyclerView.ViewHolder holder, int offset) {
        // getAdapterPosition returns NO_POSITION when the holder has no current adapter position;
        // in that case nothing moves.
        int from = holder.getAdapterPosition();
        if (from != RecyclerView.NO_POSITION) {
            int to = from + offset;
            // The lower bound is the index after the hint: 1 when the hint is present and 0 when
            // indexOf returns -1. For example, with a hint present, moving from 1 by -1 targets 0
            // and is refused.
            if (to >= items.indexOf(hintItem) + 1 && to < getItemCount()) {
                moveItem(from, to);
                // The parent's item decorations are invalidated so they are laid out again for the
                // new order.
                if (holder.itemView.getParent() instanceof RecyclerView) {
                    ((RecyclerView) holder.itemView.getParent()).invalidateItemDecorations();
                }
                return true;
            }
        }
        return false;
    }

    public final void moveItem(int from, int to) {
        // Out-of-range or equal positions are ignored without notice.
        if (from >= 0 && to >= 0 && from < items.size() && to < items.size() && from != to) {
            if (items.get(from).isHint()) {
                return;
            } else if (items.get(to).isHint()) {
                return;
            }
            // Remove-then-insert shifts the rows in between. For example, moving from 2 to 5 puts
            // that item at index 5 and moves the items that were at 3 to 5 up by one.
            items.add(to, items.remove(from));
            notifyItemMoved(from, to);
            ThemeUtils.orderChanged = !isSorted();
            // The options menu is rebuilt, so it can reflect the new orderChanged value.
            activity.invalidateOptionsMenu();
        }
    }

    public final void save(Context context) {
        ThemeUtils.orderChanged = !isSorted();

        // Both registry lists are cleared and refilled in adapter order; rows whose code is not
        // found in the registry are dropped.
        CurrencyRegistry.ensureLoaded(context);
        final ArrayList availableCurrencies = CurrencyRegistry.availableCurrencies;
        availableCurrencies.clear();
        CurrencyRegistry.ensureLoaded(context);
        final ArrayList visibleCurrencies = CurrencyRegistry.visibleCurrencies;
        visibleCurrencies.clear();

        CurrencyInfo info;
        SearchItem item;
        int size = items.size();
        for (int j = 0; j < size; j++) {
            item = items.get(j);
            if (item.isHint()) {
                continue;
            }
            info = CurrencyRegistry.findByCode(item.code);
            if (info == null) {
                continue;
            }
            availableCurrencies.add(info);

            if (info.visible) {
                // Favourite currencies keep their relative order from the adapter.
                visibleCurrencies.add(info);
            }
        }

        ThemeUtils.persistPrefs(context);
    }

    /**
     * Removes the hint, sorts a copy with the comparator and puts the hint back at index 0, so a
     * hint at the front never counts as a change. The lists are compared item by item with each
     * item's equals method.
     */
    public final boolean isSorted() {
        ArrayList sorted = new ArrayList(items);
        boolean hadHint = sorted.remove(hintItem);
        Collections.sort(sorted, comparator);
        if (hadHint) {
            sorted.add(0, hintItem);
        }
        return sorted.equals(items);
    }
}
