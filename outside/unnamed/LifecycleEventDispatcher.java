/*
 * Single lifecycle observer whose behaviour is chosen by kind. The one-argument constructor sets
 * kind 2 and resolves the receiver class's ObserverInfo, whose per-phase handler lists are then
 * invoked. Kind 1 waits for ON_START, detaches from a LifecycleTracker and calls onStarted on a
 * ReviewTaskFactory. Kind 0 forwards start, resume and stop to PhaseCallbacks, then passes every
 * phase except ON_ANY on to an optional PhaseObserver.
 */
package unnamed;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class LifecycleEventDispatcher implements PhaseObserver {

    public final Object receiver;
    public final Object extra;
    public final byte kind;


    public LifecycleEventDispatcher(Object object) {
        this.kind = 2;
        this.receiver = object;
        ObserverInfoCache cache = ObserverInfoCache.INSTANCE;
        object = object.getClass();
        // Cached info is looked up by the receiver's runtime class; on a miss it is created from
        // that class with a null second argument.
        ObserverInfo info = (ObserverInfo)cache.infos.get(object);
        if (info == null) {
            info = cache.create((Class)object, null);
        }
        this.extra = info;
    }

    public LifecycleEventDispatcher(Object object, Object extra, byte kind) {
        this.kind = kind;
        this.receiver = object;
        this.extra = extra;
    }

    @Override
    public final void onPhaseChanged(LifecycleHost host, LifecyclePhase phase) {
        switch (this.kind) {
            // Reached by kind 2 and by any value other than 0 and 1. For every phase, the
            // phase-specific handlers run first, then the ON_ANY handlers.
            default: {
                ObserverInfo.invokeHandlers((List)(((ObserverInfo)this.extra).handlersByPhase.get((Object)phase)), host, phase, this.receiver);
                ObserverInfo.invokeHandlers((List)(((ObserverInfo)this.extra).handlersByPhase.get((Object)LifecyclePhase.ON_ANY)), host, phase, this.receiver);
                return;
            }
            case 1: {
                // The observer removes itself before calling onStarted.
                if (phase != LifecyclePhase.ON_START) return;
                ((LifecycleTracker)this.receiver).removeObserver(this);
                ((ReviewTaskFactory)this.extra).onStarted();
                return;
            }
            case 0: {
                PhaseCallbacks callbacks = (PhaseCallbacks)this.receiver;
                switch (phase) {
                    case ON_CREATE: 
                    case ON_PAUSE: 
                    case ON_DESTROY: {
                        break;
                    }
                    case ON_START: {
                        callbacks.onStart(host);
                        break;
                    }
                    case ON_RESUME: {
                        callbacks.onResume(host);
                        break;
                    }
                    case ON_STOP: {
                        callbacks.onStop(host);
                        break;
                    }
                    case ON_ANY: {
                        // ON_ANY is reported as an argument error and, unlike the other phases, is
                        // not forwarded to the extra observer.
                        ErrorLog.argumentError("ON_ANY must not been send by anybody");
                        return;
                    }
                    default: {
                        throw new NoWhenBranchMatchedException();
                    }
                }
                PhaseObserver observer = (PhaseObserver)this.extra;
                if (observer == null) return;
                observer.onPhaseChanged(host, phase);
                return;
            }
        }
    }
}
