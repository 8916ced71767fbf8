package unnamed;

import android.view.View;

import com.easy.currency.extra.androary.AllCurrenciesActivity;

/**
 * Follows the search action view: while it is shown the search is active and back clears it; when
 * it goes, the list leaves search mode.
 */
public final class SearchAttachListener implements View.OnAttachStateChangeListener {
    public final AllCurrenciesActivity activity;
    public final byte kind;

    public SearchAttachListener(AllCurrenciesActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        activity.searchActive = true;
        activity.searchCallback.setEnabled(true);
        // The sort item is hidden directly: rebuilding the menu would collapse the search again.
        activity.sortMenuItem.setVisible(false);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        activity.searchActive = false;
        activity.searchCallback.setEnabled(false);
        activity.currencyAdapter.clearFilter();
        activity.sortMenuItem.setVisible(!activity.sortMode);
    }
}
