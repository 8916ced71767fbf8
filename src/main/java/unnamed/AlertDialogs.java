package unnamed;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.easy.currency.extra.androary.CurrencyConverter;

/**
 * Builds the app's alert dialogs, and holds the dialogs that a screen shows so that it can dismiss
 * them when it is destroyed: the converter's alert and its currency picker.
 */
public final class AlertDialogs {
    public final byte kind;
    public final boolean flag;
    public Dialog alertDialog;
    public Dialog popupDialog;

    public AlertDialogs(byte kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public static AlertDialog.Builder newBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /** Opens the currency picker over the converter and keeps it for onDestroy. */
    public void show(CurrencyConverter converter) {
        popupDialog = new SelectCurrencySheet(converter, converter);
        popupDialog.show();
    }
}
