/*
 * STAND-IN for the analytics service's usage tracker (an outside service): of returns the one
 * tracker, which records and sends nothing.
 */
package unnamed;

import android.content.Context;

public final class UsageTracker {
    private static final UsageTracker INSTANCE = new UsageTracker();

    public static UsageTracker of(Context context) {
        return INSTANCE;
    }
}
