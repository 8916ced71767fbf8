package unnamed;

import android.graphics.drawable.ColorDrawable;

/** The silver theme's header background: a plain light silver, on which its dark-grey texts read. */
public final class SilverBackground extends ColorDrawable {
    public SilverBackground() {
        super(0xFFD9DCE0);
    }
}
