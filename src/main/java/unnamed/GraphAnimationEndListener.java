/*
 * Gives a graph one more draw when its animation finishes, through the view of the renderer held
 * in the shared animation state.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Redraws the whole graph once the reveal has ended. */
public final class GraphAnimationEndListener extends AnimatorListenerAdapter {
    public final GraphAnimationState state;

    public GraphAnimationEndListener(GraphAnimationState state) {
        this.state = state;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // invalidate only schedules the redraw; the frame is drawn later on the UI thread.
        state.renderer.view.invalidate();
    }
}
