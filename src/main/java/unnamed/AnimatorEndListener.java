package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End of one of the calculator's animations; the kind says which: 0 a text size change, 1 the
 * panel opening (restore), 2 the panel closing (expand), 3 the fade-out of the clear reveal.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final CalculatorDisplay host;
    public final byte kind;

    public AnimatorEndListener(CalculatorDisplay host, byte kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 0:
                host.pendingAnimator = null;
                return;
            case 1:
                // The panel is open: it shows the cursor again.
                host.openAnimator = null;
                host.visible = true;
                host.formulaEditText.setCursorVisible(true);
                return;
            case 2:
                // The panel has moved away: it is hidden, unless restore() reopened it meanwhile.
                host.closeAnimator = null;
                if (!host.visible) {
                    if (host.container != null) {
                        host.container.setVisibility(View.GONE);
                    } else {
                        host.calculatorView.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            case 3:
                // The reveal has covered the display: the editor is cleared under it.
                host.clearWithReveal(null);
                return;
            default:
                return;
        }
    }
}
