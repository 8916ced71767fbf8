package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

/**
 * A note beside the graph with its sample shape: the weekend note has a RectF marker, the
 * previous close note a Path with a piece of the dashed line.
 */
public final class CornerLabel {
    public final LabelLayout layout;
    public final Object shape;
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Rect bounds = new Rect();
    public final Rect sampleBounds = new Rect();
    public boolean visible;
    public String text = "";
    public int x;
    public int y;

    public CornerLabel(LabelLayout layout, Object shape) {
        this.layout = layout;
        this.shape = shape;
    }
}
