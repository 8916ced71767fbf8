/*
 * Wraps another drawable constant state so that every drawable it creates is a
 * PlatformVectorDrawable whose delegate comes from the wrapped state. Configuration and theme
 * queries pass straight through.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

/**
 * ConstantState that wraps the state of a platform vector drawable and hands out
 * wrapping drawables around each new instance.
 *
 */
public final class VectorConstantState extends Drawable.ConstantState {
    public final Drawable.ConstantState wrapped;

    public VectorConstantState(Drawable.ConstantState wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Drawable newDrawable() {
        // Each call builds a new wrapper and asks the wrapped state for a new delegate; the cast
        // throws ClassCastException if that state yields anything but a VectorDrawable.
        BaseVectorDrawable drawable = new PlatformVectorDrawable();
        drawable.delegate = (VectorDrawable) wrapped.newDrawable();
        return drawable;
    }

    @Override
    public Drawable newDrawable(Resources res) {
        BaseVectorDrawable drawable = new PlatformVectorDrawable();
        drawable.delegate = (VectorDrawable) wrapped.newDrawable(res);
        return drawable;
    }

    @Override
    public int getChangingConfigurations() {
        return wrapped.getChangingConfigurations();
    }

    @Override
    public boolean canApplyTheme() {
        return wrapped.canApplyTheme();
    }

    @Override
    public Drawable newDrawable(Resources res, Resources.Theme theme) {
        BaseVectorDrawable drawable = new PlatformVectorDrawable();
        drawable.delegate = (VectorDrawable) wrapped.newDrawable(res, theme);
        return drawable;
    }
}
