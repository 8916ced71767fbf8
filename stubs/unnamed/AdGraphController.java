/*
 * STAND-IN for the ad service's banner controller (ads can't be had here): no ads are shown. The
 * screens keep their ad wrapper hidden; adsEnabled stays false.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdGraphController {
    public static final AtomicBoolean adsEnabled = new AtomicBoolean(false);

    public final ViewGroup adWrapper;

    public AdGraphController(ViewGroup adWrapper) {
        this.adWrapper = adWrapper;
    }
}
