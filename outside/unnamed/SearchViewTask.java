/*
 * Deferred action on the currency search view: kind 0 calls refreshState, and any other kind
 * clears the view's cursor.
 */
package unnamed;

import com.easy.currency.common.allcurrencies.AllCurrenciesSearchView;

public final class SearchViewTask implements Runnable {

    public final AllCurrenciesSearchView view;
    public final byte kind;

    public SearchViewTask(AllCurrenciesSearchView view, byte kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                CursorHolder cursorHolder = this.view.cursorHolder;
                // The cursor is cleared only for a QueryCursorHolder; other holder types are left
                // untouched.
                if (cursorHolder instanceof QueryCursorHolder) {
                    cursorHolder.setCursor(null);
                }
                return;
            }
            case 0:
        }
        this.view.refreshState();
    }
}
