/*
 * Blocks the caller until a ReviewTask settles or a timeout passes, then turns the task's end
 * state into a normal return or an exception. The static block builds a single-thread executor on
 * which the queued continuation runs. awaitTask attaches a continuation holding a latch, waits on
 * that latch for 3 s on the main thread or 4 s elsewhere, then checks success, cancellation,
 * failure and timeout in that order.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public abstract class TaskAwaiter {
    public static final ExecutorService executor;

    static {
        AtomicLong timeout = new AtomicLong(1L);
        CountingThreadFactory threadFactory = new CountingThreadFactory(timeout);
        RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
        LinkedBlockingQueue max = new LinkedBlockingQueue();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Core and maximum size are both 1 and the queue is unbounded, so continuations run one at
        // a time in arrival order; DiscardPolicy only drops work once the pool is shut down.
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(1, 1, 0L,
                unit, max, threadFactory, handler);
        // Wrapped so code holding the shared field cannot resize or reconfigure the pool.
        ExecutorService unconfigurableExecutorService =
                Executors.unconfigurableExecutorService(executorService);
        executor = unconfigurableExecutorService;
        // Registers a thread that hands the pool to ExecutorShutdownTask when the runtime shuts
        // down.
        Runtime.getRuntime().addShutdownHook(new Thread(
                new ExecutorShutdownTask(unconfigurableExecutorService, (byte) 1),
                "Crashlytics Shutdown Hook for awaitEvenIfOnMainThread task continuation executor"));
    }

    public static void awaitTask(ReviewTask reviewTask) throws InterruptedException, TimeoutException {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ExecutorService executorService = TaskAwaiter.executor;
        RunnableContinuation runnableContinuation = new RunnableContinuation(countDownLatch, (byte) 14);
        ReviewTask reviewTask2 = new ReviewTask();
        ContinuationListener continuationListener =
                new ContinuationListener(executorService, runnableContinuation, reviewTask2, (byte) 0);
        reviewTask.listenerQueue.enqueue(continuationListener);
        reviewTask.notifyListeners();
        Looper myLooper = Looper.myLooper();
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // Shorter wait on the main thread
        if (Looper.getMainLooper() == myLooper) {
            countDownLatch.await(3000L, timeUnit);
        } else {
            countDownLatch.await(4000L, timeUnit);
        }
        // Checked whether or not the latch reached zero within the wait; a task still not complete
        // at this point ends as TimeoutException.
        if (reviewTask.isSuccessful()) {
            reviewTask.getResult();
        } else if (reviewTask.canceled) {
            throw new CancellationException("Task is already canceled");
        } else if (reviewTask.isComplete()) {
            throw new IllegalStateException(reviewTask.getException());
        } else {
            throw new TimeoutException();
        }
    }
}
