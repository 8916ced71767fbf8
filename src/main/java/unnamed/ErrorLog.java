package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets listener of the news screen, keyed by a byte code. Kind 9: the retry snackbar,
 * which sits in the content area that the screen already keeps clear of the system bars, so it
 * adds no inset margin of its own. Kind 10: an overlay view (progress or error state) drawn edge
 * to edge, which keeps its own bottom padding plus the system bars' bottom inset.
 */
public final class ErrorLog implements OnApplyWindowInsetsListener {
    public final byte kind;
    public int basePaddingBottom = -1;

    public ErrorLog(byte kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (kind == 10) {
            if (basePaddingBottom < 0) {
                basePaddingBottom = view.getPaddingBottom();
            }
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    basePaddingBottom + bars.bottom);
        }
        return insets;
    }
}
