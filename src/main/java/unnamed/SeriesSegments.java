package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The shading under the rate line as one vertical line per point, four values each (x, y, x,
 * chart bottom). The split indexes count values: splitA to splitB and splitC to splitD are the
 * highlighted runs.
 */
public final class SeriesSegments {
    public final Object owner;
    public Object values = new float[0];
    public Object leadPaint = new Paint();
    public Object trailPaint = new Paint();
    public int splitA = -1;
    public int splitB = -1;
    public int splitC = -1;
    public int splitD = -1;

    public SeriesSegments(SeriesRenderer owner) {
        this.owner = owner;
    }

    /** Draws count values from start, cut to whole lines inside the array. */
    public void drawSegment(Canvas canvas, int start, int count, Paint paint) {
        float[] lines = (float[]) values;
        int length = Math.min(count, lines.length - start);
        length -= length % 4;
        if (start < 0 || length <= 0) {
            return;
        }
        canvas.drawLines(lines, start, length, paint);
    }
}
