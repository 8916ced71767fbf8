package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.easy.currency.extra.androary.AllCurrenciesActivity;

/**
 * Back in the all-currencies screen: kind 0 leaves the sort mode (saving the order), kind 1 clears
 * the search. Each is enabled only while its mode is on.
 */
public final class ModeCallback extends OnBackPressedCallback {
    public final AllCurrenciesActivity activity;
    public final byte kind;

    public ModeCallback(AllCurrenciesActivity activity, byte kind) {
        super(false);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        if (kind == 0) {
            activity.exitSortMode();
        } else {
            activity.clearSearch();
        }
    }
}
