/*
 * When the slide animation ends, puts the sliding view back at zero horizontal translation. It
 * then calls finishSlide with zero and with the direction flag and end offset captured at
 * construction.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class TranslationResetListener extends AnimatorListenerAdapter {

    public final ViewSlider target;

    public final boolean show;
    public final int endOffset;

    public TranslationResetListener(ViewSlider target, boolean show, int endOffset) {
        this.target = target;
        this.show = show;
        this.endOffset = endOffset;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        View translatedView = target.slidingView;
        translatedView.setTranslationX(0);
        target.finishSlide(0, show, endOffset);
    }
}
