/*
 * STAND-IN for the ad service's banner (ads can't be had here): no ad is shown in the wrapper.
 */
package unnamed;

import android.view.ViewGroup;

public final class AdBanner {
    public final ViewGroup adWrapper;

    public AdBanner(ViewGroup adWrapper) {
        this.adWrapper = adWrapper;
    }
}
