package unnamed;

import android.content.DialogInterface;

import com.easy.currency.extra.androary.CurrencyConverter;

/**
 * Forgets a closed rate dialog of the converter, so that it can be shown again: 0 the stale-rates
 * dialog, 1 the Wi-Fi dialog.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final CurrencyConverter converter;
    public final byte kind;

    public DismissListener(CurrencyConverter converter, byte kind) {
        this.converter = converter;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (kind == 0) {
            converter.staleDialog = null;
        } else {
            converter.wifiDialog = null;
        }
    }
}
