package unnamed;

import android.view.View;

import com.easy.currency.extra.androary.CurrencyConverter;

/**
 * Focus listener of the converter's amount fields (kind 1): a field that gains focus is treated
 * like a tap on it, so it becomes the source side and the calculator opens.
 */
public final class ValueFocusListener implements View.OnFocusChangeListener {
    public final CurrencyConverter converter;
    public final byte kind;

    public ValueFocusListener(CurrencyConverter converter, byte kind) {
        this.converter = converter;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (kind == 1 && hasFocus) {
            new HeaderClickListener(converter, (byte) 8).onClick(view);
        }
    }
}
