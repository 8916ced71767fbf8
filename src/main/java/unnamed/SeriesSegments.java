package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The shading under the rate line as one vertical line per point, four values each (x, y, x,
 * chart bottom). The split indexes count values: splitA to splitB and splitC to splitD are the
 * highlighted runs.
 */
public final class SeriesSegments {
    public final SeriesRenderer owner;
    public float[] values = new float[0];
    public Paint leadPaint = new Paint();
    public Paint trailPaint = new Paint();
    public int splitA = -1;
    public int splitB = -1;
    public int splitC = -1;
    public int splitD = -1;

    public SeriesSegments(SeriesRenderer owner) {
        this.owner = owner;
    }

    /** Draws count values from start, cut to whole lines inside the array. */
    public void drawSegment(Canvas canvas, int start, int count, Paint paint) {
        int length = Math.min(count, values.length - start);
        length -= length % 4;
        if (start < 0 || length <= 0) {
            return;
        }
        canvas.drawLines(values, start, length, paint);
    }
}
