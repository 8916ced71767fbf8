package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * The rate line in up to three pieces, each stroked (or, with filled colours, filled down to the
 * chart bottom) in the base or the accent paint.
 */
public final class SeriesPaths {
    public final SeriesRenderer owner;
    public ArrayList points = new ArrayList();
    public final Path pathA = new Path();
    public final Path pathB = new Path();
    public final Path pathC = new Path();
    public final Paint strokeBase = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokeAccent = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillBase = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillAccent = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int maxAlpha = 255;
    public boolean accentFirst;
    public boolean accentSecond;
    public boolean accentThird;

    public SeriesPaths(SeriesRenderer owner) {
        this.owner = owner;
        strokeBase.setStyle(Paint.Style.STROKE);
        strokeBase.setStrokeJoin(Paint.Join.ROUND);
        strokeAccent.setStyle(Paint.Style.STROKE);
        strokeAccent.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Adds the points from first to last to path, where last is the point at to (so the piece
     * meets the next one) but never a point at or past limit, the count of points revealed.
     */
    public void buildPath(Path path, int from, int to, int limit) {
        int last = Math.min(to, Math.min(limit - 1, points.size() - 1));
        if (from < 0 || last <= from) {
            return;
        }
        GraphData first = (GraphData) points.get(from);
        path.moveTo(first.x, first.y);
        GraphData point = first;
        for (int i = from + 1; i <= last; i++) {
            point = (GraphData) points.get(i);
            path.lineTo(point.x, point.y);
        }
        if (owner.settings.colors.filled) {
            float bottom = owner.renderer.bottom;
            path.lineTo(point.x, bottom);
            path.lineTo(first.x, bottom);
            path.close();
        }
    }
}
