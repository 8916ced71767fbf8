package unnamed;

import java.util.ArrayList;

/**
 * The rate series of a graph: the line through the points and the shading under it. Highlighted
 * (weekend) runs of points are split off so they are drawn in the accent colour: splitA to splitB
 * is the first run and a second run starts at splitC, which is only used when the first run starts
 * at the first point.
 */
public final class SeriesRenderer {
    public final GraphRenderer renderer;
    public GraphSettings settings;
    public ArrayList points = new ArrayList();
    public final SeriesPaths paths = new SeriesPaths(this);
    public final SeriesSegments segments = new SeriesSegments(this);
    public boolean stale;
    public int splitA = -1;
    public int splitB = -1;
    public int splitC = -1;

    public SeriesRenderer(GraphRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Builds the series from the laid out points; stale data draws its line in the previous
     * close colour instead of the line colour.
     */
    public void setStale(boolean stale) {
        this.stale = stale;
        settings = renderer.settings;
        points = renderer.model.rates;
        GraphColors colors = settings.colors;
        int count = points.size();

        splitA = -1;
        splitB = -1;
        splitC = -1;
        int index = 0;
        while (index < count) {
            if (!((GraphData) points.get(index)).highlighted) {
                index++;
                continue;
            }
            int end = index;
            while (end < count && ((GraphData) points.get(end)).highlighted) {
                end++;
            }
            if (splitA < 0) {
                splitA = index;
                splitB = end;
            } else if (splitA == 0 && splitC < 0) {
                splitC = index;
            }
            index = end;
        }

        paths.points = points;
        paths.accentFirst = false;
        paths.accentSecond = false;
        paths.accentThird = false;
        paths.strokeBase.setColor(stale ? colors.previousCloseLineColor : colors.normalColor);
        paths.strokeAccent.setColor(colors.accentColor);
        paths.fillBase.setColor(colors.fillColor);
        paths.fillAccent.setColor(0x32000000 | (colors.accentColor & 0x00ffffff));
        float stroke = Math.max(2.0f, renderer.width / 280.0f);
        paths.strokeBase.setStrokeWidth(stroke);
        paths.strokeAccent.setStrokeWidth(stroke);

        float[] values = new float[count * 4];
        for (int i = 0; i < count; i++) {
            GraphData point = (GraphData) points.get(i);
            values[i * 4] = point.x;
            values[i * 4 + 1] = point.y;
            values[i * 4 + 2] = point.x;
            values[i * 4 + 3] = renderer.bottom;
        }
        segments.values = values;
        segments.splitA = splitA < 0 ? -1 : splitA * 4;
        segments.splitB = splitB < 0 ? -1 : splitB * 4;
        segments.splitC = splitC < 0 ? -1 : splitC * 4;
        segments.splitD = splitC < 0 ? -1 : values.length;
        segments.trailPaint.setColor(colors.fillColor);
        segments.leadPaint.setColor(paths.fillAccent.getColor());
        float barWidth = count > 1 ? (float) renderer.chartWidth / (count - 1) + 1.0f : 1.0f;
        segments.trailPaint.setStrokeWidth(barWidth);
        segments.leadPaint.setStrokeWidth(barWidth);
    }
}
