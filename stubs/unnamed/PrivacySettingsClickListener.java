/*
 * STAND-IN for the ad service's consent form (ads can't be had here): a tap shows nothing, and the
 * settings screen keeps the row hidden.
 */
package unnamed;

import android.view.View;

/**
 * The privacy settings row, which opens the ads consent form. No ads service is part of this
 * build (see stubs/), so there is no form to show and the screen keeps the row hidden.
 */
public final class PrivacySettingsClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
