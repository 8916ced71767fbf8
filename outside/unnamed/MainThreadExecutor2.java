package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** {@link Executor} that dispatches runnables onto the main thread via a static {@link Handler}. */
public enum MainThreadExecutor2 implements Executor {
    INSTANCE;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable command) {
        // post queues the command even when called on the main thread, so it never runs inline.
        mainHandler.post(command);
    }
}
