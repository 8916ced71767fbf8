package unnamed;

import android.graphics.Path;

/** The dashed line at the previous close across the chart; partialPath draws it while revealing. */
public final class PreviousCloseLine {
    public final GraphRenderer renderer;
    public GraphSettings settings;
    public final Path path = new Path();
    public final Path partialPath = new Path();
    public int y;

    public PreviousCloseLine(GraphRenderer renderer) {
        this.renderer = renderer;
    }
}
