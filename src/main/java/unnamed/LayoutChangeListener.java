package unnamed;

import android.view.View;

/**
 * Layout changes of the calculator's container (kind 0): the container's height becomes the
 * offset by which the closed panel is moved away.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final CalculatorDisplay host;
    public final byte kind;

    public LayoutChangeListener(CalculatorDisplay host, byte kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (kind == 0) {
            host.translationOffset = bottom - top;
        }
    }
}
