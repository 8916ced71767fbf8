package unnamed;

import android.content.DialogInterface;

import com.easy.currency.extra.androary.CurrencyConverter;

/**
 * Buttons of the converter's rate dialogs: 0 turns automatic updates on and updates, 1 retries
 * the update, 2 loads the rates despite the Wi-Fi-only setting, 3 turns Wi-Fi-only off and
 * updates.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final CurrencyConverter converter;
    public final byte code;

    public DialogClickListener(CurrencyConverter converter, byte code) {
        this.converter = converter;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 0:
                AppSettings.autoUpdateEnabled = true;
                AppSettings.save(converter.getApplicationContext());
                converter.updateIfConnected();
                return;
            case 1:
                converter.updateIfConnected();
                return;
            case 2:
                converter.startRateUpdate();
                return;
            default:
                AppSettings.wifiOnly = false;
                AppSettings.save(converter.getApplicationContext());
                converter.updateIfConnected();
        }
    }
}
