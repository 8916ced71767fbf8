/*
 * Binds the favourite currencies into the rows of an ArrayAdapter list, filling each row's flag,
 * code and the already computed convertedText.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.currency.pro.R;

import java.util.List;

/**
 * Rows of the favourites list: flag, code and the current amount converted into the currency.
 */
public final class FavoritesAdapter extends ArrayAdapter<CurrencyInfo> {

    public FavoritesAdapter(Context context, List<CurrencyInfo> favorites) {
        super(context, R.layout.fav_list_item, favorites);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is an earlier row of this layout and is reused; a new one is
        // inflated without attaching it, so that the list adds it itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.fav_list_item, parent, false);
        CurrencyInfo currency = getItem(position);
        ((ImageView) row.findViewById(R.id.currency_flag)).setImageResource(currency.flagResource);
        ((TextView) row.findViewById(R.id.currency_title)).setText(currency.code);
        ((TextView) row.findViewById(R.id.fav_amount)).setText(currency.convertedText);
        return row;
    }
}
