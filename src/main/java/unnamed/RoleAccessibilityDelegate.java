package unnamed;

import android.view.View;
import android.widget.Button;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Accessibility delegate that gives a view a role, keyed by a byte code. Kind 4: the remove-ads
 * row, announced as one button (its own button is hidden from accessibility).
 */
public final class RoleAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final byte kind;

    public RoleAccessibilityDelegate(byte kind) {
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (kind == 4) {
            info.setClassName(Button.class.getName());
        }
    }
}
