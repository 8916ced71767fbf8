/*
 * Runs a Runnable once, just before the view's next draw pass, then unregisters itself. The
 * listener is hooked both to the view tree observer and to attach-state changes. Attaching
 * refreshes the stored observer, and detaching removes the listener without running the action, so
 * the action runs at most once.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class OneShotPreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final View anchor;
    public ViewTreeObserver observer;
    public final Runnable action;
    public OneShotPreDrawListener(View view, Runnable runnable) {
        this.anchor = view;
        this.observer = view.getViewTreeObserver();
        this.action = runnable;
    }
    /**
     * A null view is reported through AppLogger and nothing is registered.
     */
    public static void addOneShotPreDrawListener(View view, Runnable runnable) {
        if (view != null) {
            OneShotPreDrawListener listener = new OneShotPreDrawListener(view, runnable);
            view.getViewTreeObserver().addOnPreDrawListener(listener);
            view.addOnAttachStateChangeListener((View.OnAttachStateChangeListener)listener);
        } else {
            AppLogger.reportNull("view == null");
        }
    }
    @Override
    public final boolean onPreDraw() {
        // The stored observer may be dead once the view has been reattached elsewhere; removal
        // then goes through the view's current observer.
        if (this.observer.isAlive()) {
            this.observer.removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener)this);
        } else {
            this.anchor.getViewTreeObserver().removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener)this);
        }
        this.anchor.removeOnAttachStateChangeListener(this);
        this.action.run();
        // Returning true lets the current draw pass go ahead.
        return true;
    }
    @Override
    public final void onViewAttachedToWindow(View view) {
        this.observer = view.getViewTreeObserver();
    }
    @Override
    public final void onViewDetachedFromWindow(View view) {
        if (this.observer.isAlive()) {
            this.observer.removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener)this);
        } else {
            this.anchor.getViewTreeObserver().removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener)this);
        }
        this.anchor.removeOnAttachStateChangeListener(this);
    }
}
