package unnamed;

import android.view.View;

import com.easy.currency.extra.androary.AllCurrenciesActivity;

/**
 * The search field's clear button: empties the query, or closes the search when it is already
 * empty.
 */
public final class ClearQueryListener implements View.OnClickListener {
    public final AllCurrenciesActivity activity;
    public final byte kind;

    public ClearQueryListener(AllCurrenciesActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (activity.searchView.getQuery().length() == 0) {
            activity.clearSearch();
        } else {
            activity.searchView.setQuery("", false);
        }
    }
}
