/*
 * Chooses a scroll helper by platform level: from API 35 it wraps the given NestedScrollView, and
 * below that it builds a legacy helper that never receives the view.
 */
package unnamed;

import android.os.Build;

import androidx.core.widget.NestedScrollView;

public final class ScrollEffectHolder {
    public final ScrollHelper scrollHelper;

    public ScrollEffectHolder(NestedScrollView scrollView) {
        if (Build.VERSION.SDK_INT >= 35) {
            this.scrollHelper = new Api35ScrollHelper(scrollView);
            return;
        }
        this.scrollHelper = new LegacyScrollHelper((byte) 2);
    }

}
