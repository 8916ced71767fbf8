/*
 * Acts on the code it was built with and ignores which button fired. Code 3 opens an app chooser
 * for a mail draft whose subject is the licence error title. Code 2 finishes the screen, and any
 * other code does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.easy.currency.pro.LoadingScreen;
import com.easy.currency.pro.R;

/**
 * The buttons of the licence error dialog: code 3 writes to the developer, code 2 (cancel) closes
 * the loading screen.
 */
public final class LoadingDialogClickListener implements DialogInterface.OnClickListener {
    public final LoadingScreen screen;
    public final byte code;

    public LoadingDialogClickListener(LoadingScreen screen, byte code) {
        this.screen = screen;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (code == 3) {
            // ACTION_SENDTO with a mailto URI offers only apps that can send mail.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@developer.example"));
            mail.putExtra(Intent.EXTRA_SUBJECT, screen.getString(R.string.license_app_error_title));
            screen.startActivity(Intent.createChooser(mail, screen.getString(R.string.settings_contact_dev)));
        } else if (code == 2) {
            screen.finish();
        }
    }
}
