/*
 * STAND-IN for the analytics usage tracker (an outside service): track records nothing.
 */
package unnamed;

import android.app.Activity;

public final class ActivityTracker {
    public static void track(Activity activity) {
    }
}
