package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The picker sheet's list (or grid) of the active currencies: flag, code and name, and a star for
 * the favourites. A tap picks the currency for the host; in favourites mode it toggles the star
 * instead. The star is hidden when the host has a favoritesKey (no favourites there).
 */
public final class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.Holder> {
    public final SelectCurrencySheet sheet;
    public final boolean grid;
    public final String favoritesKey;
    public final boolean favoritesMode;
    public List items = Collections.emptyList();

    public CurrencyAdapter(SelectCurrencySheet sheet, boolean grid, String favoritesKey, boolean favoritesMode) {
        this.sheet = sheet;
        this.grid = grid;
        this.favoritesKey = favoritesKey;
        this.favoritesMode = favoritesMode;
    }

    /** One row per currency, holding what the row shows, so that a diff sees the changes. */
    public static ArrayList toItems(List currencies) {
        ArrayList items = new ArrayList();
        for (Object entry : currencies) {
            CurrencyInfo currency = (CurrencyInfo) entry;
            SearchItem item = new SearchItem(0, currency.code);
            item.title = currency.name;
            item.names = currency.description;
            item.flagRes = currency.flagResource;
            item.shown = currency.visible;
            items.add(item);
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(
                grid ? R.layout.select_currency_grid_item : R.layout.select_currency_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SearchItem item = (SearchItem) items.get(position);
        holder.flagView.setImageResource(item.flagRes);
        holder.titleView.setText(grid ? item.code : item.code + " - " + item.title);
        if (holder.namesView != null) holder.namesView.setText(item.names);
        holder.itemView.setContentDescription(item.code + ", " + item.title);
        holder.itemView.setOnClickListener(v -> {
            if (favoritesMode) {
                sheet.toggleFavorite(item.code);
            } else {
                sheet.sheetListener.onCurrencySelected(item.code);
                sheet.dismiss();
            }
        });
        holder.starView.setVisibility(favoritesKey == null ? View.VISIBLE : View.GONE);
        // A favourite's star is solid; the others are faint.
        holder.starView.setImageAlpha(item.shown ? 255 : 70);
        holder.starView.setSelected(item.shown);
        holder.starView.setOnClickListener(v -> sheet.toggleFavorite(item.code));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView flagView;
        public final TextView titleView;
        public final TextView namesView;
        public final ImageView starView;

        public Holder(View view) {
            super(view);
            flagView = view.findViewById(R.id.currency_flag);
            titleView = view.findViewById(R.id.currency_title);
            namesView = view.findViewById(R.id.currency_names);
            starView = view.findViewById(R.id.currency_star);
        }
    }
}
