/*
 * Copies each frame's animated value into the shared GraphAnimationState and counts the frame. It
 * then requests a redraw, and drawing reads the current values back from that state.
 */
package unnamed;

import android.animation.ValueAnimator;

/** Kind 0 moves the revealed point, kind 1 the fade alpha; each frame redraws the graph. */
public final class GraphAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final GraphAnimationState state;
    public final byte kind;

    public GraphAnimatorUpdateListener(GraphAnimationState state, byte kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Integer values, as an ofInt animator does, since the state
        // fields are ints.
        int value = (Integer) animator.getAnimatedValue();
        if (kind == 0) {
            state.animatedPoints = value;
        } else {
            state.alpha = value;
        }
        // Every update of either kind counts here.
        state.frame++;
        state.renderer.view.invalidate();
    }
}
