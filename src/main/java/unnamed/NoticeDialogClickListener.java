package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.easy.currency.pro.R;

/**
 * The buttons of the remote notice dialog: kind 0 (request) writes to the developer about the
 * notice, kind 1 (later) closes the dialog and leaves the notice for another time.
 */
public final class NoticeDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final byte kind;

    public NoticeDialogClickListener(Activity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@developer.example"));
            mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.pro_notice_title));
            activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.settings_contact_dev)));
        }
        dialog.dismiss();
    }
}
