package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.ArrayList;

/** The value labels right of the chart and the heights of their grid lines. */
public final class YAxisLabels {
    public Context context;
    public GraphRenderer renderer;
    public GraphSettings settings;
    public TextPaint paint;
    public Rect bounds;
    /** Baselines of the labels, from the bottom up. */
    public ArrayList labelYPositions;
    /** Heights of the inner grid lines. */
    public ArrayList lineYPositions;
    /** Space left of each label. */
    public int padding;
}
