package unnamed;

import android.util.Property;
import android.widget.TextView;

/**
 * An animatable colour of a TextView; kind 0 is its text colour.
 */
public final class ColorProperty extends Property<TextView, Integer> {
    public final byte kind;

    public ColorProperty(Class<Integer> type, String name, byte kind) {
        super(type, name);
        this.kind = kind;
    }

    @Override
    public final Integer get(TextView view) {
        return view.getCurrentTextColor();
    }

    @Override
    public final void set(TextView view, Integer color) {
        view.setTextColor(color);
    }
}
