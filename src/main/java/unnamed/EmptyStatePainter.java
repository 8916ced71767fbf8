/*
 * Holds what a GraphRenderer needs to draw its no-data message: the localized message text, an
 * anti-aliased fake-bold text paint, a reusable bounds rectangle and the text position, which
 * starts at zero.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.easy.currency.pro.R;

public final class EmptyStatePainter {
    public final GraphRenderer renderer;
    public int x;
    public int y;
    public final String text;
    public final TextPaint paint;
    public final Rect bounds;
    public EmptyStatePainter(Context context, GraphRenderer renderer) {
        this.renderer = renderer;
        this.text = context.getResources().getString(R.string.no_data_error_message);
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setFakeBoldText(true);
        this.bounds = new Rect();
    }
}
