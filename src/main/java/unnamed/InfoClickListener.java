package unnamed;

import android.content.DialogInterface;

import com.easy.currency.extra.androary.NewsActivity;

/**
 * Buttons of the news screen's dialogs, keyed by a byte code. Kind 1: the info dialog's close
 * button.
 */
public final class InfoClickListener implements DialogInterface.OnClickListener {
    public final NewsActivity activity;
    public final byte kind;

    public InfoClickListener(NewsActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            dialog.dismiss();
        }
    }
}
