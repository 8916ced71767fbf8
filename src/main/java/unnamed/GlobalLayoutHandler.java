package unnamed;

import android.view.ViewTreeObserver;

import com.easy.currency.extra.androary.CurrencyConverter;

/**
 * Waits for the first layout of the converter screen that gives it a width, then lays out the
 * landscape buttons and the stale-rates touch area with the real positions, once.
 */
public final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CurrencyConverter converter;

    public GlobalLayoutHandler(CurrencyConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void onGlobalLayout() {
        if (converter.converterMainLayout.getWidth() <= 0) return;
        converter.converterMainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        converter.layoutCurrencyButtons();
        converter.views.updateStaleTouchDelegate();
    }
}
