/*
 * Holds the state for a graph's pair title and the rate line beneath it: the texts, two
 * anti-aliased paints, their bounds, the marker rectangle and the drawing positions. It has no
 * logic of its own.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

/** The pair title ("EUR/USD") and below it the rate line with its colour marker. */
public final class TitleLabel {
    public final LabelLayout layout;
    public final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint ratePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Rect titleBounds = new Rect();
    public final Rect rateBounds = new Rect();
    public final RectF markerRect = new RectF();
    /**
     * Both texts start as empty strings rather than null.
     */
    public String title = "";
    public String rateText = "";
    public int rateTextSize;
    public float markerSize;
    public int titleX;
    public int titleY;
    public int rateX;
    public int rateY;

    public TitleLabel(LabelLayout layout) {
        this.layout = layout;
    }
}
