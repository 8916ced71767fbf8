package unnamed;

import android.animation.ValueAnimator;

/**
 * The reveal and fade animations of a graph: heightAnimator runs animatedPoints from 0 to
 * lastIndex, alphaAnimator runs alpha from 0 to 256.
 */
public final class GraphAnimationState {
    public GraphRenderer renderer;
    public GraphSettings settings;
    public ValueAnimator heightAnimator;
    public ValueAnimator alphaAnimator;
    public int lastIndex = -1;
    public int animatedPoints;
    public int alpha;
    public int frame;
}
