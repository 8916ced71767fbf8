package unnamed;

import android.view.View;

/**
 * Layout listener of the converter row. Kind 2, on the stale-rates wrapper, rebuilds the warning's
 * touch area from the new positions.
 */
public final class ViewLayoutListener implements View.OnLayoutChangeListener {
    public final ConverterLayout layout;
    public final byte kind;

    public ViewLayoutListener(ConverterLayout layout, byte kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (kind == 2) {
            layout.updateStaleTouchDelegate();
        }
    }
}
