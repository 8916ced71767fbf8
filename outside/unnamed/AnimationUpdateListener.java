/*
 * Each animation frame first updates the shared state from the animator's progress. The drawable
 * then applies that same progress with the updated state and schedules a redraw.
 */
package unnamed;

import android.animation.ValueAnimator;

/**
 Applies animation progress to the drawable's state and redraws it.
 */
public final class AnimationUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {

    public final AnimatedDrawable drawable;
    public final AnimState state;

    public AnimationUpdateListener(AnimatedDrawable drawable, AnimState state) {
        this.drawable = drawable;
        this.state = state;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes the animator was built with float values; any other value type throws
        // here.
        float progress = (float) animation.getAnimatedValue();
        AnimState state = this.state;
        AnimatedDrawable.updateState(progress, state);
        AnimatedDrawable drawable = this.drawable;
        drawable.applyProgress(progress, state, false);
        drawable.invalidateSelf();
    }
}
