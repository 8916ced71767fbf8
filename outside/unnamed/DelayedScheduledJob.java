/*
 * Holds a task with its delay and time unit, and on schedule hands it to the holder's scheduler,
 * wrapped together with the supplied callback. Kind 0 treats the task as a Runnable wrapped in
 * DispatchTask, and any other kind treats it as a Callable wrapped in CallableTask.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DelayedScheduledJob implements ScheduledJob {
    public final byte kind;
    public final ScheduledExecutorHolder executor;
    public final Object task;
    public final long delay;
    public final TimeUnit unit;

    public DelayedScheduledJob(ScheduledExecutorHolder angularSolution, Object workRequest, long currentTimeInMillis, TimeUnit delayedTimeUnit, byte b) {
        kind = b;
        executor = angularSolution;
        task = workRequest;
        delay = currentTimeInMillis;
        unit = delayedTimeUnit;
    }

    @Override
    public final ScheduledFuture schedule(ResultCallback runnable) {
        byte b = kind;
        TimeUnit timeUnit = unit;
        long l = delay;
        Object obj = task;
        ScheduledExecutorHolder holder = executor;
        // Kind 0 casts the task to Runnable and every other value casts it to Callable, so kind
        // and task must agree or the cast throws ClassCastException.
        switch (b) {
            case 0:
                Runnable runnableTask = (Runnable) obj;
                return holder.scheduler.schedule(new DispatchTask(holder, runnableTask, runnable, (byte) 1), l, timeUnit);
            default:
                Callable callable = (Callable) obj;
                return holder.scheduler.schedule(new CallableTask(holder, callable, runnable), l, timeUnit);
        }
    }
}
