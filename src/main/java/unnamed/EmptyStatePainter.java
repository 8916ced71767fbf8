/*
 * Holds what a DataView needs to draw its no-data message: the localized message text, an
 * anti-aliased fake-bold text paint and a reusable bounds rectangle, with measured width and
 * height starting at zero.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;

import com.easy.currency.pro.R;

public final class EmptyStatePainter {
    public final DataView owner;
    public int measuredWidth;
    public int measuredHeight;
    public final String message;
    public final TextPaint paint;
    public final Rect bounds;
    public EmptyStatePainter(Context context, DataView owner) {
        this.owner = owner;
        this.message = context.getResources().getString(R.string.no_data_error_message);
        this.paint = new TextPaint(1);
        this.paint.setFakeBoldText(true);
        this.bounds = new Rect();
    }
}
