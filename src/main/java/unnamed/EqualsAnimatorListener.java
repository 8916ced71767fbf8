package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs around the equals animation, which moves the result into the formula's place: the display
 * is busy while it plays. singleLine tells whether the result was aligned by baselines.
 */
public final class EqualsAnimatorListener extends AnimatorListenerAdapter {
    public final CalculatorDisplay host;
    public final boolean singleLine;

    public EqualsAnimatorListener(CalculatorDisplay host, boolean singleLine) {
        this.host = host;
        this.singleLine = singleLine;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        host.busy = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        host.busy = false;
        host.clearAnimator = null;
    }
}
