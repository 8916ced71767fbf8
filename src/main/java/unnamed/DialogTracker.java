package unnamed;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

/**
 * Tracks a shown dialog and the activity that owns it through weak references.
 *
 */
public abstract class DialogTracker {

    /**
     * Reference to the outstanding dialog.
     */
    public static final WeakReference mDialogReference = new WeakReference<Dialog>(null);

    /**
     * Reference to the activity that owns the dialog.
     */
    public static final WeakReference mActivityReference = new WeakReference<Activity>(null);

    /**
     * Dismisses any outstanding dialog if it is owned by the specified
     * activity, releasing all references.
     *
     * @param activity The activity whose dialog should be dismissed.
     */
    public static void dismissIfOwner(Activity activity) {
        // Identity check. A null activity matches when no owner is referenced.
        if (mActivityReference.get() == activity) {
            Dialog dialog = (Dialog) mDialogReference.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Both references are cleared whether or not a dialog was showing, so a later call for
            // the same activity does nothing.
            mDialogReference.clear();
            mActivityReference.clear();
        }
    }
}
