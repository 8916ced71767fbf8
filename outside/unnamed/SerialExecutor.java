/*
 * Runs runnables one after another by chaining each one as a continuation of the task returned for
 * the previous one, with continuations running on the wrapped ExecutorService. The execute method
 * skips the chain and submits directly.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class SerialExecutor implements Executor {
    public final ExecutorService executor;
    public final Object lock = new Object();
    /**
     * The tail is read and replaced only under lock, so each enqueue call chains onto a distinct
     * predecessor.
     */
    public ReviewTask tail = AppState.forResult(null);

    public SerialExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    // Chains the runnable after the previously enqueued task
    public final ReviewTask enqueue(Runnable runnable) {
        ReviewTask androidTaskAdapter;
        synchronized (this.lock) {
            androidTaskAdapter = this.tail.continueWith(this.executor, new RunnableContinuation(runnable, (byte) 5));
            this.tail = androidTaskAdapter;
        }
        return androidTaskAdapter;
    }

    @Override
    public final void execute(Runnable command) {
        this.executor.execute(command);
    }
}
