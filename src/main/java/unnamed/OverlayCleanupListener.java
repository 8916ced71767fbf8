/*
 * After an overlay animation ends, takes the animated view out of the view group overlay, drops
 * the host's animator reference, shows the input field's cursor again and refreshes the host's
 * views, in that order.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroupOverlay;

public final class OverlayCleanupListener extends AnimatorListenerAdapter {
    public final CalculatorDisplay host;
    public final ViewGroupOverlay overlay;
    public final View view;
    public OverlayCleanupListener(CalculatorDisplay host, ViewGroupOverlay overlay, View view) {
        this.host = host;
        this.overlay = overlay;
        this.view = view;
    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        this.overlay.remove(this.view);
        this.host.clearAnimator = null;
        this.host.formulaEditText.setCursorVisible(true);
        this.host.refreshDisplay();
    }
}
