package unnamed;

import androidx.appcompat.widget.SearchView;

import com.easy.currency.extra.androary.AllCurrenciesActivity;

/**
 * The search field's listener on the all-currencies screen: a changed query filters the list
 * after a short pause in typing; an empty query ends the search at once.
 */
public final class QueryListener implements SearchView.OnQueryTextListener {
    public final AllCurrenciesActivity activity;
    public final byte kind;

    public QueryListener(AllCurrenciesActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        AllCurrenciesAdapter adapter = activity.currencyAdapter;
        if (adapter == null || activity.sortMode) return false;
        adapter.handler.removeCallbacks(adapter.filterRunnable);
        if (query.trim().isEmpty()) {
            if (adapter.sections.filtering) adapter.clearFilter();
        } else {
            adapter.handler.postDelayed(adapter.filterRunnable, 150);
        }
        return true;
    }
}
