package unnamed;

import android.graphics.Paint;
import android.text.TextPaint;

/** Paints shared by the parts of a graph, created on the first layout. */
public final class GraphPaints {
    public Paint backgroundPaint;
    public Paint horizontalGridPaint;
    public Paint verticalGridPaint;
    public Paint dashedLinePaint;
    public Paint linePaint;
    public TextPaint markerTextPaint;
    public Paint markerFillPaint;
    public Paint markerLinePaint;
}
