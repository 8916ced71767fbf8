package unnamed;

import android.widget.CompoundButton;

import com.easy.currency.extra.androary.Settings;

/**
 * Switches of the settings screen, keyed by a byte code. Kind 1: Wi-Fi only, saved at once so that
 * the downloads read it.
 */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Settings settings;
    public final byte kind;

    public SwitchChangeListener(Settings settings, byte kind) {
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (kind == 1) {
            AppSettings.wifiOnly = checked;
            AppSettings.save(settings.getApplicationContext());
        }
    }
}
