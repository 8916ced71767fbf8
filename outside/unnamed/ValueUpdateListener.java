/*
 * Serves as the update listener for two different animations, selected by the kind byte given at
 * construction. For kind 0, target is an AppBarLayout and extra a BaseShapeDrawable. The animated
 * float goes into that drawable and into the bar's status-bar background when it is also a
 * BaseShapeDrawable, and a listener notification follows. For any other kind, target is an
 * IndicatorDrawable and extra its IndicatorSpec, and the drawable is redrawn.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Iterator;

public final class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final byte kind;
    public final Object target;
    public final Object extra;

    public ValueUpdateListener(Object target, Object extra, byte t) {
        this.kind = t;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        byte t = this.kind;
        Object extra = this.extra;
        Object target = this.target;
        // Only kind 0 has its own case; every other byte value takes the indicator path.
        switch (t) {
            case 0:
                AppBarLayout abl = (AppBarLayout) target;
                BaseShapeDrawable materialShapeDrawable = (BaseShapeDrawable) extra;
                int i = AppBarLayout.G;
                // The cast assumes the animator was built with float values; other value types
                // throw ClassCastException here.
                float f = (Float) animator.getAnimatedValue();
                materialShapeDrawable.setAnimatedValue(f);
                Drawable statusBarBackground = abl.C;
                if (statusBarBackground instanceof BaseShapeDrawable) {
                    ((BaseShapeDrawable) statusBarBackground).setAnimatedValue(f);
                }
                // Only the first element of abl.w is touched, followed by one
                // ListenerCalls.notifyListener call. abl.x is tried only when abl.w is empty, and
                // nothing is notified when both are empty.
                Iterator it = abl.w.iterator();
                if (!it.hasNext()) {
                    Iterator liftIterator = abl.x.iterator();
                    if (liftIterator.hasNext()) {
                        liftIterator.next().getClass();
                        ListenerCalls.notifyListener();
                    }
                    return;
                }
                it.next().getClass();
                ListenerCalls.notifyListener();
                return;
            default:
                Drawable drawable = (IndicatorDrawable) target;
                IndicatorSpec checkableImageButtonHelper = (IndicatorSpec) extra;
                // The indicator redraws only when all three hold: isAnimating(true), a non-zero
                // animationMode, and a visible drawable.
                if (checkableImageButtonHelper.isAnimating(true) && checkableImageButtonHelper.animationMode != 0
                        && drawable.isVisible()) {
                    drawable.invalidateSelf();
                    return;
                }
                return;
        }
    }
}
