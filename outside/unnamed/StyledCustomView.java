/*
 * Extends BaseStyleSpec with width and height specs, a corner size, a stroke width and a checked
 * flag, all left at their defaults by construction.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

public final class StyledCustomView extends BaseStyleSpec {
    public int widthSpec;
    public int heightSpec;
    public int cornerSize;
    public int strokeWidth;
    public boolean checked;
    public StyledCustomView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }
}
