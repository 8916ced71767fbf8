package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;

/** The bubble over the touch marker with the value at the marker. */
public final class MarkerLabel {
    public final GraphRenderer renderer;
    public final RectF box = new RectF();
    public final Rect textBounds = new Rect();
    public boolean visible;
    public String text = "";
    public int top;
    public int margin;
    /** The height of the bubble; the text is fitted to 5/8 of it. */
    public int boxHeight;
    public int radius;
    public float textX;
    public float textY;

    public MarkerLabel(GraphRenderer renderer) {
        this.renderer = renderer;
    }
}
