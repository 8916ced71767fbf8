package unnamed;

import android.util.Log;

/** The app's error log. */
public final class AppLogger {
    public static void error(String message, Throwable error) {
        Log.e("CurrencyApp", message, error);
    }
}
