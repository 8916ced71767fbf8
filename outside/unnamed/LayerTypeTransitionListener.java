/*
 * Keeps a view rendering well while a transition animates it. When an animation starts on a view
 * that has overlapping content and no layer, the view gets a hardware layer, which is removed when
 * the animation ends. The transition alpha is reset to 1 after a forward end or a cancel. During a
 * pause the current transition alpha is kept in a view tag, and the tag is cleared on resume.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.easy.currency.pro.R;

public final class LayerTypeTransitionListener extends AnimatorListenerAdapter implements TransitionListener {
    public final View view;

    /**
     * Set only when onAnimationStart added the layer, so the end removes only a layer that this
     * listener created.
     */
    public boolean layerChanged = false;

    public LayerTypeTransitionListener(View view) {
        this.view = view;
    }

    @Override
    public void onTransitionStart(SceneTransition transition) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (view.hasOverlappingRendering() && view.getLayerType() == View.LAYER_TYPE_NONE) {
            layerChanged = true;
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        onAnimationEnd(animator, false);
    }

    @Override
    public void onAnimationEnd(Animator animator, boolean isReverse) {
        if (layerChanged) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // A reverse end leaves the transition alpha as the animation left it.
        if (!isReverse) {
            ViewHelperHolder.impl.setTransitionAlpha(view, 1.0f);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        ViewHelperHolder.impl.setTransitionAlpha(view, 1.0f);
    }

    @Override
    public void onTransitionCancel(SceneTransition transition) {
    }

    @Override
    public void onTransitionRestart(SceneTransition transition) {
    }

    @Override
    public void onTransitionPause() {
        // An invisible view stores alpha 0 rather than its transition alpha.
        float alpha = 0.0f;
        if (view.getVisibility() == View.VISIBLE) {
            alpha = ViewHelperHolder.impl.getTransitionAlpha(view);
        }
        view.setTag(R.id.transition_pause_alpha, alpha);
    }

    @Override
    public void onTransitionResume() {
        view.setTag(R.id.transition_pause_alpha, null);
    }

    @Override
    public void onTransitionEnd(SceneTransition transition) {
    }
}
