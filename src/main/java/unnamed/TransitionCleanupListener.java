package unnamed;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

/**
 * Kind 1: the tips transition of the picker sheet lets go of its listener once it has ended or was
 * stopped, so a finished transition holds no reference back.
 */
public final class TransitionCleanupListener extends TransitionListenerAdapter {
    public final byte kind;

    public TransitionCleanupListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        transition.removeListener(this);
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        transition.removeListener(this);
    }
}
