/*
 * Groups view animations so they can be started and cancelled as one. `start` walks the holders in
 * list order, gives each the shared delay, interpolator and listener, then starts its view's
 * animation. `cancel` stops every holder. The `running` flag is shared by both methods: `start`
 * does nothing while it is set, and `cancel` does nothing while it is clear.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class AnimationSet {
    public boolean running;
    public Interpolator interpolator;
    /**
     * A negative delay means none is set; `start` applies the delay only when it is zero or more.
     */
    public long delay = -1L;
    public final AnimationSetListener listener = new AnimationSetListener(this);
    public final ArrayList animators = new ArrayList();
    public AnimationCallback callback;

    public final void start() {
        if (this.running) {
            return;
        }
        for (int i = 0, size = this.animators.size(); i < size; ++i) {
            final AnimatorHolder animatorHolder = (AnimatorHolder) this.animators.get(i);
            if (this.delay >= 0L) {
                animatorHolder.setDelay(this.delay);
            }
            if (this.interpolator != null) {
                // The interpolator goes on the view's property animator. A holder whose view
                // reference returns null is skipped here and is also not started below.
                final View view = (View) animatorHolder.viewRef.get();
                if (view != null) {
                    view.animate().setInterpolator(this.interpolator);
                }
            }
            if (this.callback != null) {
                // Holders get the shared listener only when a callback is set. Without a callback
                // they keep whatever listener they already had.
                animatorHolder.setListener(this.listener);
            }
            final View view2 = (View) animatorHolder.viewRef.get();
            if (view2 != null) {
                view2.animate().start();
            }
        }
        // The flag is set after the loop, so a second `start` is ignored until `cancel` clears it.
        this.running = true;
    }

    public final void cancel() {
        if (!this.running) {
            return;
        }
        final ArrayList animators = this.animators;
        for (int i = 0, size = animators.size(); i < size; ++i) {
            ((AnimatorHolder) animators.get(i)).cancel();
        }
        this.running = false;
    }
}
