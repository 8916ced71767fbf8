/*
 * Runs one of several small tasks picked by a type byte, treating target and argument as the
 * objects that task needs. Each branch casts both fields to its own types, so the constructor's
 * pair must match the type. Handled tasks include running a serial executor's task, one-time
 * provider delivery, lazy set filling, prioritized thread work, callable-to-future completion,
 * event dispatch, job completion, button relayout, a crash-report upload and applying a typeface.
 * A type byte with no branch does nothing.
 */
package unnamed;

import android.app.job.JobParameters;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.easy.currency.extra.androary.ZoomGraph;
import com.norvivio.currencygraphlibrary.CurrencyGraphView;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.button.MaterialButton;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public final class ActionRunnable implements Runnable {
    /**
     * Fixed at construction. A target or argument of the wrong class for this type fails with
     * ClassCastException when run.
     */
    public final byte type;
    public final Object target;
    public final Object argument;

    public ActionRunnable(Object target, Object argument, byte type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Values without a case, such as 8, 10 or 11, fall through and return without any effect.
        switch (type) {
            case 0: {
                SerialExecutor executor = (SerialExecutor) target;
                Runnable task = (Runnable) argument;
                try {
                    task.run();
                    return;
                } finally {
                    executor.onTaskFinished();
                }
            }
            case 1: {
                OptionalValueProvider optionalProvider = (OptionalValueProvider) target;
                ValueProvider provider = (ValueProvider) argument;
                // Delivery is allowed only while the delegate is still the EMPTY_DELEGATE
                // instance, compared by identity. A second call reaches Preconditions.fail.
                if (optionalProvider.delegate == OptionalValueProvider.EMPTY_DELEGATE) {
                    ProvideHandler handler;
                    // The handler is read and cleared, and the delegate swapped, under one lock.
                    // This way only one caller obtains the handler.
                    synchronized (optionalProvider) {
                        handler = optionalProvider.handler;
                        optionalProvider.handler = null;
                        optionalProvider.delegate = provider;
                    }
                    // The handler runs after the lock is released, so its callback does not run
                    // while the provider's lock is held.
                    handler.onProvided(provider);
                } else {
                    Preconditions.fail("provide() can be called only once.");
                }
                return;
            }
            case 2: {
                LazyValueSet valueSet = (LazyValueSet) target;
                ValueProvider provider = (ValueProvider) argument;
                synchronized (valueSet) {
                    // A null values list means the set is not yet resolved, so the provider is
                    // queued. Otherwise get() runs immediately under the lock and its value is
                    // added.
                    if (valueSet.values == null) {
                        valueSet.pendingProviders.add(provider);
                    } else {
                        valueSet.values.add(provider.get());
                    }
                }
                return;
            }
            case 3: {
                ((FlagStore) target).put((String) argument, Boolean.FALSE);
                return;
            }
            case 4: {
                PriorityThreadFactory threadFactory = (PriorityThreadFactory) target;
                Runnable task = (Runnable) argument;
                // The priority and, if present, the StrictMode policy are applied to the current
                // thread before the task runs. A null policy leaves the thread's policy unchanged.
                android.os.Process.setThreadPriority(threadFactory.priority);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                task.run();
                return;
            }
            case 5: {
                Callable callable = (Callable) target;
                ResultCallback resultCallback = (ResultCallback) argument;
                try {
                    Object call = callable.call();
                    ResultFuture future = (ResultFuture) resultCallback.future;
                    // A null result is replaced by the NULL_RESULT marker, because the
                    // compare-and-set below treats null as meaning no value yet.
                    if (call == null) {
                        call = BaseCompat.NULL_RESULT;
                    }
                    // Succeeds only if the future still holds null. If another value arrived
                    // first, this result is dropped and completion is skipped.
                    if (BaseCompat.valueUpdater.compareAndSetValue(future, null, call)) {
                        BaseCompat.complete(future);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Any exception from call() is reported as the future's failure rather than
                    // thrown.
                    resultCallback.setFailure(e);
                    return;
                }
            }
            case 6: {
                ((EventDispatcher) target).dispatch((DispatchEvent) argument);
                return;
            }
            case 7: {
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) argument;
                int i = JobInfoSchedulerService.g;
                // Passing false tells JobService that the job does not need rescheduling.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            }
            case 9: {
                MaterialButton materialButton = (MaterialButton) target;
                Runnable task = (Runnable) argument;
                int[] states = MaterialButton.U;
                // The task runs first. Then, only when J is non-null, it is applied as the layout
                // params and cleared, and G is set to Integer.MIN_VALUE. A layout is requested
                // either way.
                task.run();
                LinearLayout.LayoutParams layoutParams = materialButton.J;
                if (layoutParams != null) {
                    materialButton.setLayoutParams(layoutParams);
                    materialButton.J = null;
                    materialButton.G = -2147483648;
                }
                materialButton.requestLayout();
                return;
            }
            case 12: {
                CrashReportSender crashReportSender = (CrashReportSender) target;
                CountDownLatch countDownLatch = (CountDownLatch) argument;
                try {
                    TransportConfig transport = crashReportSender.transport;
                    Priority priority = Priority.HIGHEST;
                    DeliveryContext context = ((DeliveryContext) transport.context).withPriority(priority);
                    // The upload is requested with the transport's context raised to the highest
                    // priority, and any exception from it is ignored.
                    UploadRuntime.getInstance().uploader.upload(context, 1);
                } catch (Exception ignored) {
                }
                // Placed after the try block, so the waiting thread is released whether the upload
                // succeeded or failed.
                countDownLatch.countDown();
                return;
            }
            case 13: {
                ((CalculatorSettings) target).applyTypeface((Typeface) argument);
                return;
            }
        }
    }
}
