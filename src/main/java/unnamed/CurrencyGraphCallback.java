/*
 * Writes a warning to the Android log, tagged "CurrencyGraph", for each download error report or
 * graph fault of a screen's graph, with the screen's class name and the range.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

/** Logs the download errors and layout faults of a screen's graph. */
public final class CurrencyGraphCallback implements GraphCallback {
    public final Activity activity;

    public CurrencyGraphCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadErrors(DownloadErrors errors, int range) {
        // The activity only labels the message, through its simple class name; ", expired" is
        // added only when that flag is set.
        Log.w("CurrencyGraph", activity.getClass().getSimpleName() + " range " + range
                + ": error " + errors.error + ", server " + errors.server + (errors.expired ? ", expired" : ""));
    }

    @Override
    public void onGraphError(int range, String message) {
        Log.w("CurrencyGraph", activity.getClass().getSimpleName() + " range " + range + ": " + message);
    }
}
