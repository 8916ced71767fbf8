/*
 * Changes only the pre-IME key handling inherited from SearchView. The one event matched
 * here is reported as consumed, so neither the superclass nor the input method receives it. Every
 * other key event, including a back release that was not canceled, goes to the superclass
 * unchanged.
 */
package com.easy.currency.common.allcurrencies;

import android.content.Context;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

// Swallows a canceled back key release before it reaches the IME handling
public class AllCurrenciesSearchView extends SearchView {

    public AllCurrenciesSearchView(Context context) {
        super(context);
    }

    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && event.isCanceled()) {
            // Returning true marks the event as consumed.
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
