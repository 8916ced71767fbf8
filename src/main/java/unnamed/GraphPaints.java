package unnamed;

import android.graphics.Paint;

/** Paints shared by the parts of a graph, created on the first layout. */
public final class GraphPaints {
    public Paint backgroundPaint;
    public Paint horizontalGridPaint;
    public Paint verticalGridPaint;
    public Paint dashedLinePaint;
    public Paint linePaint;
    public Paint markerTextPaint;
    public Paint markerFillPaint;
    public Paint markerLinePaint;
}
