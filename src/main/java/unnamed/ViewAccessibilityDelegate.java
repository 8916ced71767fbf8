package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Accessibility delegate of a settings row that holds a view, keyed by a byte code. Kind 7: a row
 * with a switch that is hidden from accessibility; the row is announced as that switch, with its
 * checked state.
 */
public final class ViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final View view;
    public final byte kind;

    public ViewAccessibilityDelegate(View view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (kind == 7) {
            info.setClassName(view.getAccessibilityClassName());
            info.setCheckable(true);
            info.setChecked(((CompoundButton) view).isChecked());
        }
    }
}
