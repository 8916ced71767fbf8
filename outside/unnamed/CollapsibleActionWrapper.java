/*
 * Wraps a view that implements CollapsibleActionView in a FrameLayout and forwards the collapse
 * and expand callbacks to it.
 */
package unnamed;

import android.view.CollapsibleActionView;
import android.view.View;
import android.widget.FrameLayout;

public final class CollapsibleActionWrapper extends FrameLayout implements ActionViewListener {
    public final CollapsibleActionView actionView;

    public CollapsibleActionWrapper(View actionView) {
        super(actionView.getContext());
        // The cast throws ClassCastException when the view passed in does not implement
        // CollapsibleActionView.
        this.actionView = (CollapsibleActionView) actionView;
        addView(actionView);
    }

    @Override
    public final void onActionViewCollapsed() {
        actionView.onActionViewCollapsed();
    }

    @Override
    public final void onActionViewExpanded() {
        actionView.onActionViewExpanded();
    }
}
