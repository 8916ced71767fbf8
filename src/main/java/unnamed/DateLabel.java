package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

/** The time of the graph's data; stale data is drawn with stalePaint. */
public final class DateLabel {
    public final LabelLayout layout;
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint stalePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Rect bounds = new Rect();
    /** Seconds. */
    public long timestamp;
    public boolean isStale;
    public String text = "";
    public int x;
    public int y;

    public DateLabel(LabelLayout layout) {
        this.layout = layout;
        stalePaint.setColor(0xffc5221f);
    }
}
