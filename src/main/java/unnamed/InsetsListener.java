package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.easy.currency.extra.androary.AllCurrenciesActivity;

/**
 * Edge-to-edge insets of a screen: the system bars and cutout become padding of the root view.
 * With a status bar background view, that view takes the top inset as its height and the root
 * gets no top padding, so the background fills the space behind the status bar.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final View statusBarBackground;
    public final Activity activity;

    public InsetsListener(View statusBarBackground, Activity activity) {
        this.statusBarBackground = statusBarBackground;
        this.activity = activity;
    }

    /**
     * Kind 0 of the all-currencies screen, on its IME spacer: the spacer takes the height of the
     * keyboard above the navigation bar, and the screen hears whether the keyboard is up.
     */
    public InsetsListener(AllCurrenciesActivity activity, byte kind) {
        this(null, activity);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (activity instanceof AllCurrenciesActivity) {
            int ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            ViewGroup.LayoutParams spacer = view.getLayoutParams();
            spacer.height = Math.max(0, ime - insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            view.setLayoutParams(spacer);
            ((AllCurrenciesActivity) activity).setImeVisible(insets.isVisible(WindowInsetsCompat.Type.ime()));
            return insets;
        }
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        int top = bars.top;
        if (statusBarBackground != null) {
            ViewGroup.LayoutParams params = statusBarBackground.getLayoutParams();
            params.height = bars.top;
            statusBarBackground.setLayoutParams(params);
            top = 0;
        }
        view.setPadding(bars.left, top, bars.right, bars.bottom);
        return insets;
    }
}
