package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.easy.currency.extra.androary.CurrencyConverter;

/**
 * Back handling of the converter: a back press closes the open menu first, then the open
 * calculator, and otherwise finishes the screen.
 */
public final class BackPressHandler extends OnBackPressedCallback {
    public final CurrencyConverter converter;

    public BackPressHandler(CurrencyConverter converter) {
        super(true);
        this.converter = converter;
    }

    @Override
    public final void handleOnBackPressed() {
        CurrencyGraphPanel panel = converter.mainListController;
        CalculatorDisplay calculator = converter.calculator;
        if (panel != null && panel.menuOpen) {
            panel.showMenu(false);
        } else if (calculator != null && calculator.visible) {
            calculator.expand();
        } else {
            converter.finish();
        }
    }
}
