/*
 * STAND-IN for the analytics and crash-report start-up (an outside service). It records and sends
 * nothing; initialize only keeps the application context it was given.
 */
package unnamed;

import android.content.Context;

public final class AppBootstrap {
    public static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
