package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/** One touch marker: a vertical line through its point and a dot on the point. */
public final class LineSeries {
    public final TouchMarker owner;
    public boolean visible;
    /** The x of the marked point. */
    public float x;
    public GraphData point;

    public LineSeries(TouchMarker owner) {
        this.owner = owner;
    }

    public void set(GraphData point) {
        this.point = point;
        visible = point != null;
        if (point != null) {
            x = point.x;
        }
    }

    public void reset() {
        set(null);
    }

    /** A filled dot when fillBelow is set, else a ring. */
    public void draw(Canvas canvas, boolean fillBelow) {
        if (!visible) {
            return;
        }
        GraphRenderer renderer = owner.renderer;
        Paint paint = renderer.paintSet.markerLinePaint;
        paint.setColor(owner.settings.colors.markerColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x, owner.offset, x, renderer.bottom, paint);
        if (fillBelow) {
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.drawCircle(x, point.y, renderer.baseSize / 10.0f, paint);
    }
}
