package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.easy.currency.extra.androary.AllCurrenciesActivity;
import com.easy.currency.extra.androary.Settings;
import com.easy.currency.pro.R;

import java.util.ArrayList;

/**
 * The settings rows, keyed by a byte code: 0 remove ads, 1 language, 2 the currency list, 3 theme,
 * 4 contact the developer, 5 Wi-Fi only, 6 rate the app, 7 privacy policy, 8 update frequency,
 * 9 decimals, 10 number format, 11 reset the hints. A tap on a row with choices opens its
 * single-choice dialog, built once and kept in the screen's field; the same code then handles the
 * choice: it saves the value where the rest of the app reads it and updates the row's summary.
 */
public final class SettingsClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final Settings settings;
    public final byte code;

    /** The language tag of each language code of Settings.languageEntries (26 is read as 24). */
    public static final String[] LANGUAGE_TAGS = {"en", "es", "de", "fr", "it", "pt", "ru", "ar", "nl", "da",
            "zh-CN", "ja", "ko", "bg", "fi", "lt", "pl", "tr", "el", "hr", "hu", "nb", "sk", "bn", "zh-TW", "hi",
            "zh-TW", "cs", "he", "id", "ms", "th"};

    public SettingsClickListener(Settings settings, byte code) {
        this.settings = settings;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        Settings s = settings;
        switch (code) {
            case 0:
                // Purchases are not part of this build (no billing service): the row stays hidden.
                return;
            case 1:
                if (s.languageDialog == null) {
                    s.languageDialog = choiceDialog(R.string.settings_language, s.languageNames,
                            Settings.findLanguageIndex(CryptoConstants.languageId));
                }
                s.languageDialog.show();
                return;
            case 2:
                s.startActivity(new Intent(s, AllCurrenciesActivity.class));
                return;
            case 3:
                if (s.themeDialog == null) {
                    s.themeDialog = choiceDialog(R.string.settings_theme, s.themeOptions, s.selectedTheme);
                }
                s.themeDialog.show();
                return;
            case 4:
                s.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@developer.example")));
                return;
            case 5:
                // The switch's own listener saves the new state.
                s.wifiModeCheck.setChecked(!s.wifiModeCheck.isChecked());
                return;
            case 6:
                s.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink())));
                return;
            case 7:
                s.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/datasafety?id=com.easy.currency.extra.androary")));
                return;
            case 8:
                if (s.updateDialog == null) {
                    s.updateDialog = choiceDialog(R.string.settings_update_frequency, s.updateOptions, updateIndex());
                }
                s.updateDialog.show();
                return;
            case 9:
                if (s.decimalsDialog == null) {
                    s.decimalsDialog = choiceDialog(R.string.settings_decimals, s.decimalExamples,
                            Integer.parseInt(s.numDecimalsText));
                }
                s.decimalsDialog.show();
                return;
            case 10:
                if (s.numberFormatDialog == null) {
                    s.numberFormatDialog = choiceDialog(R.string.settings_number_format, s.numberFormatOptions,
                            AppSettings.numberFormatStyle);
                }
                s.numberFormatDialog.show();
                return;
            case 11:
                AppSettings.firstHintDone = false;
                AppSettings.secondHintDone = false;
                AppSettings.thirdHintDone = false;
                AppSettings.fourthHintDone = false;
                AppSettings.save(s.getApplicationContext());
                s.updateResetHintsState();
                return;
            default:
        }
    }

    /** The choice at index which in the dialog of this row. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Settings s = settings;
        dialog.dismiss();
        switch (code) {
            case 1: {
                int language = (Integer) Settings.languageEntries[which][1];
                CryptoConstants.languageId = (byte) language;
                s.updateLanguageSummary();
                // The app's own language: the system (or appcompat before Android 13) keeps it and
                // recreates the screens in it; each screen then reads its code from the resources.
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(LANGUAGE_TAGS[language]));
                return;
            }
            case 3:
                s.selectedTheme = which;
                ThemeUtils.themeIndex = which;
                ThemeUtils.saveTheme(s.getApplicationContext());
                // Every live screen (this one and the converter behind it) is rebuilt in the new theme.
                for (Activity screen : new ArrayList<>(ActivityRegistry.activities)) {
                    screen.recreate();
                }
                return;
            case 8:
                AppSettings.autoUpdateEnabled = which != UpdateIntervals.manualIndex;
                if (AppSettings.autoUpdateEnabled) {
                    AppSettings.updateIntervalMillis = UpdateIntervals.values[which];
                }
                AppSettings.save(s.getApplicationContext());
                s.updateFreqSummary.setText(s.updateOptions[which]);
                return;
            case 9:
                s.numDecimalsText = String.valueOf(which);
                AppSettings.decimalPlaces = which;
                AppSettings.save(s.getApplicationContext());
                AppUtils.applyNumberFormat();
                return;
            case 10:
                AppSettings.numberFormatStyle = which;
                AppSettings.save(s.getApplicationContext());
                AppUtils.initSeparators();
                AppUtils.applyNumberFormat();
                s.numberFormatSummary.setText(s.numberFormatOptions[which]);
                // The decimals examples show the new separator.
                s.initDecimalExamples();
                s.decimalsDialog = null;
                return;
            default:
        }
    }

    public AlertDialog choiceDialog(int title, String[] items, int checked) {
        return new AlertDialog.Builder(settings)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, this)
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }

    /** The row of the update frequency dialog that the saved setting selects. */
    public int updateIndex() {
        if (!AppSettings.autoUpdateEnabled) {
            return UpdateIntervals.manualIndex;
        }
        for (int i = 0; i < UpdateIntervals.manualIndex; i++) {
            if (UpdateIntervals.values[i] == AppSettings.updateIntervalMillis) {
                return i;
            }
        }
        return 0;
    }

    /** The app's page in the store it was built for, as the share texts link it. */
    public static String storeLink() {
        if (AppSettings.amazonBuild) {
            return "http://www.amazon.com/gp/mas/dl/android?p=com.easy.currency.extra.androary";
        }
        if (AppSettings.huaweiBuild) {
            return "appmarket://details?id=com.easy.currency.extra.androary.huawei";
        }
        return "https://play.google.com/store/apps/details?id=com.easy.currency.extra.androary";
    }
}
