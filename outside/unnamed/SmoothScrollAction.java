package unnamed;

import android.util.Log;
import android.view.animation.BaseInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A pending smooth scroll request: either a jump to a position or a scroll
 * by dx/dy pixels over a duration.
 */
public final class SmoothScrollAction {
    public int consecutiveUpdates;
    // position to jump to; negative when there is none
    public int targetPosition;
    // set when the action has changed and must be applied on the next update
    public boolean pendingUpdate;
    public BaseInterpolator interpolator;
    public int dx;
    public int dy;
    public int duration;

    /**
     * A pending jump wins and clears itself, so it runs once. It also clears pendingUpdate,
     * dropping any dx/dy request set at the same time.
     */
    public final void update(RecyclerView parent) {
        if (targetPosition >= 0) {
            final int position = targetPosition;
            targetPosition = -1;
            parent.N(position);
            pendingUpdate = false;
            return;
        }
        if (pendingUpdate) {
            // A rejected duration leaves pendingUpdate set, so the same error repeats on every
            // update until the action changes.
            if (interpolator != null && duration < 1) {
                ErrorLog.stateError("If you provide an interpolator, you must"
                        + " set a positive duration");
                return;
            }
            if (duration < 1) {
                ErrorLog.stateError("Scroll duration must be a positive number");
                return;
            }
            parent.j0.b(dx, dy, duration, interpolator);
            consecutiveUpdates++;
            if (consecutiveUpdates > 10) {
                // Warn when the action keeps changing on consecutive updates.
                Log.e("RecyclerView", "Smooth Scroll action is being updated too frequently. Make "
                        + "sure you are not changing it unless necessary");
            }
            pendingUpdate = false;
        } else {
            // An update with nothing pending resets the streak. The warning therefore needs more
            // than 10 changes in a row.
            consecutiveUpdates = 0;
        }
    }
}
