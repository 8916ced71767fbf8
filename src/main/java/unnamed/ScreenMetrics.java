package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * The display's size and density and the system-bar insets, shared by the layouts. update
 * derives the pixel sizes from displayMetrics, which the app and the converter fill.
 */
public abstract class ScreenMetrics {
    public static DisplayMetrics displayMetrics;
    public static int screenWidth;
    public static int screenHeight;
    public static int topInset;
    public static int bottomInset;

    public static void update() {
        if (displayMetrics == null) return;
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /** Density-independent pixels to pixels, rounded; 1:1 before displayMetrics is known. */
    public static int dpToPx(int dp) {
        float density = displayMetrics != null ? displayMetrics.density : 1f;
        return Math.round(dp * density);
    }

    /**
     * Keeps a screen's content clear of the system bars when it draws behind them: the app bar
     * is padded by the status bar and cutout at the top, the root by the navigation bar and the
     * keyboard at the bottom and by the bars at the sides.
     */
    public static void applyWindowInsets(Activity activity, View root, View appBar) {
        if (root == null) return;
        final int rootLeft = root.getPaddingLeft();
        final int rootRight = root.getPaddingRight();
        final int rootBottom = root.getPaddingBottom();
        final int barTop = appBar != null ? appBar.getPaddingTop() : 0;
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime());
            v.setPadding(rootLeft + bars.left, v.getPaddingTop(), rootRight + bars.right, rootBottom + bars.bottom);
            if (appBar != null) {
                appBar.setPadding(appBar.getPaddingLeft(), barTop + bars.top, appBar.getPaddingRight(), appBar.getPaddingBottom());
            }
            return windowInsets;
        });
        ViewCompat.requestApplyInsets(root);
    }
}
