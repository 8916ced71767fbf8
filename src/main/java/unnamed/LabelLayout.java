package unnamed;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The header labels of a graph: the pair title with the rate line, the update date, the weekend
 * note and the previous close note. CurrencyGraphDrawingView places them and GraphRenderer draws
 * them.
 */
public final class LabelLayout {
    public final Context context;
    public final GraphRenderer renderer;
    public GraphSettings settings;
    public final TitleLabel titleLabel;
    public final DateLabel dateLabel;
    public final CornerLabel weekendLabel;
    public final CornerLabel previousCloseLabel;

    public LabelLayout(Context context, GraphRenderer renderer) {
        this.context = context;
        this.renderer = renderer;
        titleLabel = new TitleLabel(this);
        dateLabel = new DateLabel(this);
        weekendLabel = new CornerLabel(this, new RectF());
        previousCloseLabel = new CornerLabel(this, new Path());
    }
}
