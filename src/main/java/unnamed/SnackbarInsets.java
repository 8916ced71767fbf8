package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Kind 0: the Undo snackbar of the sort mode sits in a content area that already ends above the
 * system bars, so it takes no further inset margin.
 */
public final class SnackbarInsets implements OnApplyWindowInsetsListener {
    public final byte kind;

    public SnackbarInsets(byte kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return WindowInsetsCompat.CONSUMED;
    }
}
