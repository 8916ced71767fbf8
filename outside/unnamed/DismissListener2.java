/*
 * Forwards a popup window's dismissal to its PopupHelper host by calling onDismissed.
 */
package unnamed;

import android.widget.PopupWindow;

public final class DismissListener2 implements PopupWindow.OnDismissListener {
    public final PopupHelper host;
    public DismissListener2(PopupHelper host) {
        this.host = host;
    }
    @Override
    public final void onDismiss() {
        this.host.onDismissed();
    }
}
