/*
 * Applies an asynchronously loaded font to a TextView. On API 28 and later with a weight set, the
 * font is first rebuilt through PlatformCompat.createTypeface with the weight and bit 2 of flags.
 * The result is stored in the shared TextStyleHelper and applied to the view only while
 * applyAsyncFont is set and the weakly held view still exists.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class TypefaceCallback extends CalculatorSettings {

    public final TextStyleHelper fontState;
    public final int weight;
    public final int flags;
    public final WeakReference<TextView> viewRef;

    public TypefaceCallback(TextStyleHelper helper, int weight, int flags, WeakReference<TextView> viewRef2) {
        super(0);
        this.fontState = helper;
        this.weight = weight;
        this.flags = flags;
        this.viewRef = viewRef2;
    }

    @Override
    public final void onFontRetrieved(Typeface font) {
        Typeface s;
        int i = this.weight;
        // A weight of -1, or an API level below 28, keeps the font exactly as loaded.
        if (Build.VERSION.SDK_INT < 28 || i == -1) {
            s = font;
        } else {
            s = PlatformCompat.createTypeface(font, i, (this.flags & 2) != 0);
        }
        TextStyleHelper helper = this.fontState;
        // Once applyAsyncFont is off, the font is neither stored nor applied.
        if (!helper.applyAsyncFont) {
            return;
        }
        helper.typeface = s;
        TextView textView = this.viewRef.get();
        if (textView != null) {
            // An attached view gets the change posted to its message queue; a detached one is
            // updated directly.
            if (textView.isAttachedToWindow()) {
                textView.post(new ApplyTypefaceTask(textView, s, helper.style));
            } else {
                TextStyleHelper.applyTypeface(textView, s, helper.style);
            }
        }
    }
}
