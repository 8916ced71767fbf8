package unnamed;

import android.widget.Filter;

/**
 * Runs SearchIndex.filterItems over the adapter's currency rows and hands the result to the
 * adapter, which then shows only the matches.
 */
public final class SearchFilter extends Filter {
    public final AllCurrenciesAdapter adapter;

    public SearchFilter(AllCurrenciesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence query) {
        FilterResults results = new FilterResults();
        results.values = SearchIndex.filterItems(adapter.visibleItems, query);
        return results;
    }

    @Override
    protected void publishResults(CharSequence query, FilterResults results) {
        SearchResult result = (SearchResult) results.values;
        // A blank query ends the search instead of showing an empty result.
        if (result.results == null) {
            adapter.clearFilter();
            return;
        }
        adapter.applyFilterResults(result);
        adapter.setItems(adapter.buildDisplayList());
    }
}
