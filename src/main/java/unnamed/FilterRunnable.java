package unnamed;

/**
 * Posted by the search field's query listener: filters the list with the query being shown.
 */
public final class FilterRunnable implements Runnable {
    public final AllCurrenciesAdapter adapter;
    public final byte kind;

    public FilterRunnable(AllCurrenciesAdapter adapter, byte kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (adapter.activity.searchView != null) {
            adapter.getFilter().filter(adapter.activity.searchView.getQuery());
        }
    }
}
