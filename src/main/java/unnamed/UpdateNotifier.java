package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Context of a rate update for its one notification per process; notified turns true when it has
 * been given.
 */
public final class UpdateNotifier {
    public static final AtomicBoolean notified = new AtomicBoolean(false);
    public final Context context;

    public UpdateNotifier(Context context) {
        this.context = context;
    }
}
