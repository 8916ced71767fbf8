/*
 * STAND-IN for the licence verification library's checker (the store's licensing service, which
 * can't be had here). It always refuses: checkAccess hands a "not licensed" answer to the policy on
 * the checker's own thread, exactly as a refusal from the service would arrive, and the policy's
 * verdict goes to the callback. No key, setting or call makes it allow a start.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

public class LicenseChecker implements ServiceConnection {
    public final Context context;
    public final LicenseCallback policy;
    /** Handler on the checker's background thread; the owner quits its looper when done. */
    public final Handler handler;
    /** The licensing service binding; never bound by this stand-in. */
    public IBinder service;

    public LicenseChecker(Context context, LicenseCallback policy) {
        this.context = context;
        this.policy = policy;
        HandlerThread thread = new HandlerThread("background thread");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /** Runs one check; the answer reaches callback through the policy, on the checker's thread. */
    public synchronized void checkAccess(ScreenCallback callback) {
        handler.post(() -> {
            policy.processServerResponse(LicenseCallback.NOT_LICENSED);
            if (policy.allowAccess()) {
                callback.postSuccess();
            } else {
                callback.postFailure();
            }
        });
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        service = binder;
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
