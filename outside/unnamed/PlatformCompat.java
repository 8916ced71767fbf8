/*
 * Static pass-throughs to Android framework methods. They cover typeface creation, localized digit
 * strings, the main-thread executor, display cutout safe insets, view configuration values, text
 * metrics parameters, icon fields and first-baseline spacing. Each method forwards its arguments
 * and returns the framework result unchanged. The class holds no state. Being abstract, it cannot
 * be instantiated.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.concurrent.Executor;

public abstract class PlatformCompat {

    /**
     * The weight is a numeric font weight. The platform rejects values outside 1 to 1000 with an
     * IllegalArgumentException.
     */
    public static Typeface createTypeface(Typeface typeface, int weight, boolean italic) {
        return Typeface.create(typeface, weight, italic);
    }

    public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }

    /**
     * Each safe-inset getter returns pixels measured from that edge of the display.
     */
    public static int getSafeInsetBottom(DisplayCutout cutout) {
        return cutout.getSafeInsetBottom();
    }

    public static int getSafeInsetLeft(DisplayCutout cutout) {
        return cutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(DisplayCutout cutout) {
        return cutout.getSafeInsetRight();
    }

    public static int getSafeInsetTop(DisplayCutout cutout) {
        return cutout.getSafeInsetTop();
    }

    /**
     * The hover slop is in pixels, already scaled for the display density.
     */
    public static int getScaledHoverSlop(ViewConfiguration config) {
        return config.getScaledHoverSlop();
    }

    public static PrecomputedText.Params getTextMetricsParams(AppCompatTextView text) {
        return text.getTextMetricsParams();
    }

    /**
     * The icon methods take Object and cast it. Any argument that is not an Icon throws
     * ClassCastException.
     */
    public static int getIconResId(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static String getIconResPackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    public static int getIconType(Object icon) {
        return ((Icon) icon).getType();
    }

    public static Uri getIconUri(Object icon) {
        return ((Icon) icon).getUri();
    }

    /**
     * The height is in pixels, and the platform rejects a negative value.
     */
    public static void setFirstBaselineToTopHeight(TextView text, int height) {
        text.setFirstBaselineToTopHeight(height);
    }

    public static boolean shouldShowMenuShortcutsWhenKeyboardPresent(ViewConfiguration config) {
        return config.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}
