/*
 * Smooth scroller whose h asks snapHelper's a for a two-element x, y distance array for the target
 * view and, when the derived time is positive, stores the distances and time into the action.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public final class SnapSmoothScroller extends hb0 {
    public final pj0 snapHelper;

    public SnapSmoothScroller(pj0 snapHelper, Context context) {
        super(context);
        this.snapHelper = snapHelper;
    }

    @Override
    public final float d(DisplayMetrics displayMetrics) {
        return 100.0f / displayMetrics.densityDpi;
    }

    @Override
    public final int e(int dx) {
        // Caps the value from super.e at 100.
        return Math.min(100, super.e(dx));
    }

    @Override
    public final void h(View targetView, co0 action) {
        pj0 snapHelper = this.snapHelper;
        int[] snapDistances = snapHelper.a(snapHelper.a.getLayoutManager(), targetView);
        int snapDX = snapDistances[0];
        int snapDY = snapDistances[1];
        int time = e(Math.max(Math.abs(snapDX), Math.abs(snapDY)));
        // Time is divided by 0.3356 and rounded up: a capped 100 becomes 298.
        int time2 = (int) Math.ceil((double) time / 0.3356);
        if (time2 > 0) {
            action.a = snapDX;
            action.b = snapDY;
            action.c = time2;
            action.e = j;
            action.f = true;
        }
    }
}
