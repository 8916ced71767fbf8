/*
 * Coordinates a single age-signals check at a time, kept entirely in static state and driven by
 * activity lifecycle. onActivityReady tracks the current activity weakly and, while no check runs,
 * schedules work for after the decor view's layout. requestAgeSignals starts a check against the
 * current activity unless one is running or a retry delay is pending. handleVerificationError
 * decides between a delayed retry and finishing the check. A "not mandatory" answer is remembered
 * as a wall-clock timestamp and honoured for 24 hours in both places that read it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.android.play.agesignals.AgeSignalsException;

import java.lang.ref.WeakReference;

public abstract class AgeSignalsChecker {
    public static boolean verificationInProgress;
    public static boolean sdkInitialized;
    public static boolean lifecycleRegistered;
    public static int retryCount;
    /**
     * Weak references let the checker remember activities without keeping finished ones in memory;
     * EMPTY_REF means no activity is held.
     */
    public static final WeakReference EMPTY_REF = new WeakReference(null);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final AgeSignalsState state = new AgeSignalsState();
    public static WeakReference currentActivity = EMPTY_REF;
    public static WeakReference pendingActivity = EMPTY_REF;
    public static void onActivityReady(Activity activity) {
        if (!AgeSignalsChecker.isActivityAlive(activity)) {
            return;
        }
        // The lifecycle callbacks are registered on the application only once, guarded by
        // lifecycleRegistered.
        if (!lifecycleRegistered) {
            lifecycleRegistered = true;
            activity.getApplication().registerActivityLifecycleCallbacks(new AgeSignalsLifecycleCallbacks());
        }
        if (currentActivity.get() != activity) {
            currentActivity = new WeakReference<Activity>(activity);
        } 
        if (verificationInProgress) {
            long now = System.currentTimeMillis();
            AgeSignalsState ageSignalsState = state;
            long notMandatoryAt = ageSignalsState.notMandatoryAt;
            // a stored "not mandatory" answer is valid for 24 hours
            if (notMandatoryAt != 0L && (notMandatoryAt <= 0L || now < notMandatoryAt || now - notMandatoryAt >= 86400000L)) {
                ageSignalsState.notMandatoryAt = 0L;
                verificationInProgress = false;
            } else if (ageSignalsState.checkPending && ageSignalsState.uiShown && !ageSignalsState.checkFinished) {
                RecheckRunnable recheck = new RecheckRunnable(retryCount);
                mainHandler.postDelayed(recheck, 10000L);
            } 
        } 
        // Scheduling only when the activity differs from pendingActivity stops the same work from
        // being posted twice for one activity; a laid-out decor view gets a plain post, otherwise
        // the task waits for the next pre-draw.
        if (!verificationInProgress && pendingActivity.get() != activity) {
            pendingActivity = new WeakReference<Activity>(activity);
            View decorView = activity.getWindow().getDecorView();
            if (decorView.isLaidOut()) {
                decorView.post(new DecorPostTask((byte)1));
            } else {
                OneShotPreDrawListener.addOneShotPreDrawListener(decorView, new ViewRunnable(decorView, (byte)1));
            } 
        } 
    }
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
    public static void handleVerificationError(Context context, String message, Exception exception) {
        boolean isAgeSignalsError = exception instanceof AgeSignalsException;
        boolean retryable;
        if (isAgeSignalsError) {
            // The listed codes count as retryable; any exception that is not an
            // AgeSignalsException is always treated as retryable.
            int code = ((AgeSignalsException)exception).g.g;
            retryable = code == -100 || code == -3 || code == -1 || code == -8 || code == -7 || code == -6 || code == -5;
        } else {
            retryable = true;
        }
        long now = SystemClock.elapsedRealtime();
        AgeSignalsState ageSignalsState = state;
        // At most two retries: errorRetries goes 0 to 1 to 2, and the third retryable error falls
        // through to finish the check. Each retry blocks requests for 60 seconds on the
        // elapsedRealtime clock, the same clock requestAgeSignals compares retryAfter against.
        if (retryable && ageSignalsState.errorRetries < 2) {
            ++ageSignalsState.errorRetries;
            ageSignalsState.retryAfter = now + 60000L;
            // Clearing the flag is what lets requestAgeSignals start again once the delay has
            // passed.
            AgeSignalsChecker.verificationInProgress = false;
            if (!isAgeSignalsError) {
                String.valueOf(exception);
            }
            return;
        }
        if (isAgeSignalsError) {
            new StringBuilder("error code ").append(((AgeSignalsException)exception).g.g);
        } else {
            String.valueOf(exception);
        }
        // Non-retryable errors and exhausted retries end the check with a null result.
        DimenUtils.onCheckFinished(context, null);
    }
    public static void requestAgeSignals() {
        // pendingActivity is cleared even when this call returns early, so the next
        // onActivityReady for the same activity can schedule again.
        pendingActivity = EMPTY_REF;
        Activity activity = (Activity)currentActivity.get();
        if (!verificationInProgress && AgeSignalsChecker.isActivityAlive(activity) && SystemClock.elapsedRealtime() >= state.retryAfter) {
            // Set before any asynchronous work, so overlapping calls return early at the check
            // above.
            AgeSignalsChecker.verificationInProgress = true;
            Context context = activity.getApplicationContext();
            if (!sdkInitialized) {
                sdkInitialized = true;
                context.getApplicationContext();
                DimenUtils.initialize(context);
            }
            // The stamp comes from the "AgeSignals" preferences, with 0 meaning none stored; a
            // valid one is copied into state so onActivityReady can later expire it.
            long notMandatoryAt = context.getApplicationContext().getSharedPreferences("AgeSignals", 0).getLong("not_mandatory_at", 0L);
            long now = System.currentTimeMillis();
            // skip the request while a recent "not mandatory" answer is still valid
            if (notMandatoryAt > 0L && now >= notMandatoryAt && now - notMandatoryAt < 86400000L) {
                state.notMandatoryAt = notMandatoryAt;
                DimenUtils.onCheckFinished(context, null);
                return;
            } 
            AgeSignalsClient client;
            ClientWrapper wrapper;
            try {
                client = new AgeSignalsClient(context);
                wrapper = new ClientWrapper(client, (byte)11);
            }
            catch (RuntimeException runtimeException) {
                runtimeException.toString();
                DimenUtils.onCheckFinished(context, null);
                return;
            }
            AgeSignalsRequest request = new AgeSignalsRequest();
            ServiceConnector connector = client.connector;
            PendingResult result;
            // Without a connector the result fails with code -2, and with a service version below
            // 85410000 it fails with code -6; otherwise the request task is posted on the
            // connector's handler and its source's result is used. Either way the listeners run on
            // the main executor.
            if (connector == null) {
                result = AgeSignalsClient.failedResult(-2);
            } else if (!client.isServiceVersionAtLeast(85410000)) {
                result = AgeSignalsClient.failedResult(-6);
            } else {
                ResultSource source = new ResultSource();
                BoundTask requestTask = new BoundTask(client, source, source, request, (byte)2);
                BoundTask postTask = new BoundTask(connector, source, source, requestTask, (byte)3);
                connector.getHandler().post(postTask);
                result = source.result;
            } 
            InsetsListener successListener = new InsetsListener(context, wrapper, (byte)4);
            MainThreadExecutor executor = TaskExecutors.MAIN;
            result.addOnSuccessListener(executor, successListener);
            result.addOnFailureListener(executor, new AgeSignalsFailureListener(context, (byte)0));
        } 
    }
}
