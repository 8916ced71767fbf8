package unnamed;

import android.content.DialogInterface;

/** A dialog button that only closes its dialog (the cancel buttons); the kind tells them apart. */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public final byte kind;

    public NoOpClickListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
