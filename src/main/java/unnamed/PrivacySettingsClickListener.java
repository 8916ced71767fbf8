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
