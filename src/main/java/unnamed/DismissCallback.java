package unnamed;

import android.content.DialogInterface;

import com.easy.currency.extra.androary.NewsActivity;

/**
 * Dismiss listener keyed by a byte code. Kind 2: the news screen's currency sheet; the screen lets
 * go of the sheet once it is gone.
 */
public final class DismissCallback implements DialogInterface.OnDismissListener {
    public final Object owner;
    public final byte kind;

    public DismissCallback(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (kind == 2) {
            NewsActivity activity = (NewsActivity) owner;
            if (activity.pickerDialog == dialog) {
                activity.pickerDialog = null;
            }
        }
    }
}
