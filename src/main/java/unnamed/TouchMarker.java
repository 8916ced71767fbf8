package unnamed;

import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;

/**
 * The markers that follow one or two fingers on the graph. Each marker sits on the point nearest
 * to its finger; the bubble shows the value of the first marker, or with two markers the change
 * from the earlier to the later one. The listener hears of every move and of the release.
 */
public final class TouchMarker {
    public final GraphRenderer renderer;
    public GraphSettings settings;
    public TouchMarkerListener listener;
    public final LineSeries firstMarker = new LineSeries(this);
    public final LineSeries secondMarker = new LineSeries(this);
    public final MarkerLabel label;
    public final Path accentPath = new Path();
    public final Path basePath = new Path();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The height of the strip above the chart that the bubble covers. */
    public int offset;

    public TouchMarker(GraphRenderer renderer) {
        this.renderer = renderer;
        label = new MarkerLabel(renderer);
    }

    /** The fill between two markers: the accent colour for highlighted steps, else the line's. */
    public int lineColor(boolean accent) {
        GraphColors colors = settings.colors;
        return 0x40000000 | ((accent ? colors.accentColor : colors.normalColor) & 0x00ffffff);
    }

    /** Moves the markers to the fingers at x and secondX; a null x removes them. */
    public void setTouch(Float x, Float secondX) {
        GraphData first = x == null ? null : nearest(x);
        GraphData second = secondX == null || first == null ? null : nearest(secondX);
        firstMarker.set(first);
        secondMarker.set(second);
        label.visible = first != null;
        if (first != null) {
            placeLabel(first, second);
        }
        if (listener != null) {
            listener.onMarkerMoved(first, second);
        }
    }

    public GraphData nearest(float x) {
        GraphData found = null;
        for (Object item : renderer.model.rates) {
            GraphData point = (GraphData) item;
            if (found == null || Math.abs(point.x - x) < Math.abs(found.x - x)) {
                found = point;
            }
        }
        return found;
    }

    public void placeLabel(GraphData first, GraphData second) {
        if (second == null) {
            label.text = AppUtils.formatDecimal(
                    first.value.setScale(renderer.model.stepScale + 1, java.math.RoundingMode.HALF_UP));
        } else {
            GraphData from = first.timestamp <= second.timestamp ? first : second;
            GraphData to = from == first ? second : first;
            java.math.BigDecimal change = to.value.subtract(from.value).multiply(new java.math.BigDecimal(100))
                    .divide(from.value, 2, java.math.RoundingMode.HALF_UP);
            label.text = (change.signum() > 0 ? "+" : "") + AppUtils.formatDecimal(change) + " %";
        }
        TextPaint textPaint = renderer.paintSet.markerTextPaint;
        textPaint.getTextBounds(label.text, 0, label.text.length(), label.textBounds);
        float width = label.textBounds.width() + label.boxHeight / 2.0f;
        float centerX = second == null ? first.x : (first.x + second.x) / 2.0f;
        float left = Math.max(0, Math.min(centerX - width / 2.0f, renderer.chartWidth - width));
        float top = label.margin;
        label.box.set(left, top, left + width, top + label.boxHeight);
        label.textX = left + (width - label.textBounds.width()) / 2.0f - label.textBounds.left;
        label.textY = top + (label.boxHeight + label.textBounds.height()) / 2.0f;
    }
}
