/*
 * Ties a job to a coroutine context and runs a block inside it. The constructor links the job to
 * the parent job found in the given context, then stores that context extended with this object;
 * getContext and provide both return it. startCoroutine launches the block in one of four modes,
 * chosen by the start mode's ordinal. resumeWith wraps failures in CompletedWithError and hands
 * the outcome to the job state machine. When the job finishes, onCompletion passes the final state
 * to onCancellation for errors or to onResult for values; both are empty hooks that subclasses
 * override.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.coroutines.CompletionHandlerException;
import kotlinx.coroutines.DispatchException;

public abstract class BaseCoroutine extends AbstractJobBase implements ContextOwner, ModelProvider {
    public final CoroutineContextRef coroutineContext;

    public BaseCoroutine(CoroutineContextRef coroutineContextRef, boolean active) {
        super(active);
        // The parent job is read from the incoming context before that context is extended with
        // this object.
        attachParent((JobKey) coroutineContextRef.get(JobKeys.jobKey));
        this.coroutineContext = coroutineContextRef.plus(this);
    }

    @Override
    public final void handleCompletionException(CompletionHandlerException exception) {
        AppPrefs.handleCoroutineException(this.coroutineContext, exception);
    }

    @Override
    public final String nameString() {
        return super.nameString();
    }

    public void onCancellation(Throwable th, boolean cancelInvoked) {
    }

    public void onResult(Object value) {
    }

    @Override
    public final void onCompletion(Object obj) {
        if (obj instanceof CompletedWithError) {
            CompletedWithError completedExceptionally = (CompletedWithError) obj;
            // The second argument is true only when the error's handled flag equals 1, read as a
            // volatile int at handledOffset.
            onCancellation(completedExceptionally.cause,
             UnsafeAccess.unsafe.getIntVolatile(completedExceptionally, CompletedWithError.handledOffset) == 1);
            return;
        }
        onResult(obj);
    }

    public final void startCoroutine(StartMode coroutineStart, BaseCoroutine receiver, CoroutineBlock block) {
        try {
            switch (coroutineStart.ordinal()) {
                case 0:
                    try {
                        // Mode 0 creates the block with this coroutine as its completion,
                        // intercepts it and resumes it through the cancellable path. If that
                        // throws, the job is completed with the failure and the throwable is also
                        // rethrown to the caller.
                        AppConfig.resumeCancellable(CalculatorSettings.intercepted(((SuspendBlockBase) block).create(this, receiver)), UnitValue.instance);
                        return;
                    } catch (Throwable th) {
                        Throwable th2 = th;
                        if (th2 instanceof DispatchException) {
                            th2 = ((DispatchException) th2).g;
                        }
                        resumeWith(new Failure(th2));
                        throw th2;
                    }
                case 1:
                    // Mode 1 returns without running the block.
                    return;
                case 2:
                    // Mode 2 resumes the intercepted continuation directly with the unit value,
                    // skipping the cancellable path.
                    CalculatorSettings.intercepted(((SuspendBlockBase) block).create(this, receiver)).resumeWith(UnitValue.instance);
                    return;
                case 3:
                    Object obj;
                    try {
                        CoroutineContextRef context = this.coroutineContext;
                        // Mode 3 runs the block at once on the calling thread, under this
                        // coroutine's thread context, which the finally block restores even if the
                        // block throws.
                        Object saved = AppConfig.updateThreadContext(context, null);
                        try {
                            AppConfig.checkArity(2, block);
                            // The block receives the receiver and this coroutine as its two
                            // arguments.
                            obj = block.g(receiver, this);
                        } finally {
                            AppConfig.restoreThreadContext(context, saved);
                        }
                    } catch (Throwable th3) {
                        Throwable th4 = th3;
                        if (th4 instanceof DispatchException) {
                            th4 = ((DispatchException) th4).g;
                        }
                        // Unlike mode 0, a failure here only completes the job and is not
                        // rethrown.
                        resumeWith(new Failure(th4));
                        return;
                    }
                    // A COROUTINE_SUSPENDED return means the block will resume this coroutine
                    // later, so only an immediate value completes the job here.
                    if (obj != SuspendMarker.COROUTINE_SUSPENDED) {
                        resumeWith(obj);
                        return;
                    }
                    return;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        } catch (Throwable th5) {
            // Checked throwables escape through sneakyThrow without being wrapped.
            throw sneakyThrow(th5);
        }
    }

    @Override
    public final void resumeWith(Object jobState) {
        Throwable k = ResultUtils.exceptionOrNull(jobState);
        // A failed result becomes CompletedWithError with its handled flag false; a successful one
        // is passed on unchanged.
        Object reference = completeState(k != null ? new CompletedWithError(k, false) : jobState);
        // completingMarker means the state did not settle on this call, so afterCompletion is
        // skipped.
        if (reference == AppState.completingMarker) {
            return;
        }
        afterCompletion(reference);
    }

    @Override
    public final CoroutineContextRef getContext() {
        return this.coroutineContext;
    }

    @Override
    public final CoroutineContextRef provide() {
        return coroutineContext;
    }

    @Override
    public final String cancellationMessage() {
        // For a subclass named Foo the message is "Foo was cancelled".
        return String.format("%s was cancelled", new Object[]{getClass().getSimpleName()});
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
