/*
 * Settings screen that shows the current app preferences and opens a handler for each row.
 * onCreate loads AppSettings and ThemeUtils, builds the label arrays for themes, update
 * intervals, number formats and decimal counts, binds the views, fills each summary from the
 * stored values, and attaches listeners keyed by a byte code. languageEntries maps the names shown
 * to numeric language codes, and findLanguageIndex turns a stored code back into a row. onPause
 * writes numDecimalsText back into AppSettings and saves it; onResume refreshes the hint row and
 * flags CurrencyConverter to reload. The activity sits in ActivityRegistry.activities from
 * onCreate until onDestroy.
 */
package com.easy.currency.extra.androary;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.currency.pro.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import unnamed.ThemeUtils;
import unnamed.ActivityRegistry;
import unnamed.ActivityResultHelper;
import unnamed.AdGraphController;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.CryptoConstants;
import unnamed.PrivacySettingsClickListener;
import unnamed.RoleAccessibilityDelegate;
import unnamed.ScreenMetrics;
import unnamed.SettingsClickListener;
import unnamed.SwitchChangeListener;
import unnamed.UpdateIntervals;
import unnamed.ViewAccessibilityDelegate;

public class Settings extends AppCompatActivity {
    /**
     * Each row pairs a display name with a language code; rows follow the order shown, not the
     * codes. There are 31 rows, matching the constant 31 in the constructor and findLanguageIndex,
     * so adding a row means changing those bounds too.
     */
    public static final Object[][] languageEntries = {
            {"Bahasa Indonesia", 29},
            {"Bahasa Melayu", 30},
            {"Čeština", 27},
            {"Dansk", 9},
            {"Deutsch", 2},
            {"English", 0},
            {"Español", 1},
            {"Français", 3},
            {"Hrvatski", 19},
            {"Italiano", 4},
            {"Magyar", 20},
            {"Nederlands", 8},
            {"Norsk", 21},
            {"Polski", 16},
            {"Português", 5},
            {"Slovenský", 22},
            {"Suomi", 14},
            {"Türkçe", 17},
            {"русский", 6},
            {"العربية", 7},
            {"עברית", 28},
            {"বাংলা", 23},
            {"中文 (简体)", 10},
            {"中文 (繁體)", 24},
            {"हिन्दी", 25},
            {"日本語", 11},
            {"한국어", 12},
            {"ไทย", 31},
            {"български", 13},
            {"lietuvių", 15},
            {"Ελληνικά", 18},
    };
    /**
     * Slots 0 to 5 get fixed interval labels in onCreate and slot UpdateIntervals.manualIndex gets
     * the manual label.
     */
    public final String[] updateOptions = new String[UpdateIntervals.count];
    /**
     * Stays -1 until onCreate maps ThemeUtils.themeIndex to an index 0 to 3 into themeOptions.
     */
    public int selectedTheme = -1;
    public String[] themeOptions;
    /**
     * Kept as text and parsed with Integer.parseInt in onPause, so it must always hold a decimal
     * integer string.
     */
    public String numDecimalsText;
    public String[] decimalExamples;
    public String[] numberFormatOptions;
    public AlertDialog numberFormatDialog;
    public AlertDialog decimalsDialog;
    public AlertDialog languageDialog;
    public AlertDialog updateDialog;
    public AlertDialog themeDialog;
    public View wifiModeWrapper;
    public MaterialSwitch wifiModeCheck;
    public View updateFreqWrapper;
    public TextView updateFreqSummary;
    public View numDecimalsWrapper;
    public View numberFormatWrapper;
    public TextView numberFormatSummary;
    public View currencyListWrapper;
    public View themeWrapper;
    public TextView themeSummary;
    public ImageView themeIcon;
    public View contactDevWrapper;
    public View removeAdsWrapper;
    public MaterialButton removeAdsButton;
    public View rateAppWrapper;
    public View languageWrapper;
    public TextView languageSummary;
    public View resetHintsWrapper;
    public TextView resetHintsSummary;
    public final String[] languageNames;
    public AdGraphController adHelper;
    public ActivityResultHelper serviceHelper;

    public Settings() {
        // Copies column 0 of languageEntries, so languageNames[i] names the same row that
        // findLanguageIndex returns as i.
        String[] names = new String[31];
        int i = 0;
        while (i < 31) {
            names[i] = (String) languageEntries[i][0];
            ++i;
        }
        this.languageNames = names;
    }

    /**
     * Linear search that returns the row whose code matches; code 26 is folded into 24, so both
     * resolve to the "中文 (繁體)" row. Unknown codes fall back to the row with code 0:
     * findLanguageIndex(2) returns 4 ("Deutsch"), while findLanguageIndex(99) returns 5
     * ("English").
     */
    public static int findLanguageIndex(int languageCode) {
        if (languageCode == 26) {
            languageCode = 24;
        }
        int i = 0;
        int fallback = 0;
        while (i < 31) {
            int code = (Integer) languageEntries[i][1];
            if (code == languageCode) {
                return i;
            }
            if (code == 0) {
                fallback = i;
            }
            ++i;
        }
        return fallback;
    }

    /**
     * Builds a sample of 1234.56 with the given separators: ('.', ',', true) gives "1,234.56" and
     * (',', '.', false) gives "1234,56".
     */
    public static String formatDecimalExample(char decimalSeparator, char groupingSeparator, boolean withGrouping) {
        if (!withGrouping) {
            return "1234" + decimalSeparator + "56";
        }
        return "1" + groupingSeparator + "234" + decimalSeparator + "56";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.serviceHelper.getClass();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CryptoConstants.load(this);
        AppSettings.load(this);
        CryptoConstants.setLanguage(this.getString(R.string.language_code));
        ThemeUtils.load(this.getApplicationContext());
        // setTheme has to run before setContentView so the layout inflates with the chosen light
        // or dark style.
        this.setTheme(ThemeUtils.isDark() || ThemeUtils.isBlueDark() ? R.style.MyAppThemeSettings
                : R.style.MyAppThemeSettingsLight);
        this.setContentView(R.layout.settings_menu);
        AppUtils.updateScreenOrientation(this);
        this.themeOptions = new String[4];
        this.themeOptions[0] = this.getString(R.string.settings_theme_blue);
        this.themeOptions[1] = this.getString(R.string.settings_theme_silver);
        this.themeOptions[2] = this.getString(R.string.settings_theme_dark);
        this.themeOptions[3] = this.getString(R.string.settings_theme_blue_dark);
        this.updateOptions[0] = this.getString(R.string.settings_update_1min);
        this.updateOptions[1] = this.getString(R.string.settings_update_2min);
        this.updateOptions[2] = this.getString(R.string.settings_update_5min);
        this.updateOptions[3] = this.getString(R.string.settings_update_15min);
        this.updateOptions[4] = this.getString(R.string.settings_update_30min);
        this.updateOptions[5] = this.getString(R.string.settings_update_daily);
        // The manual label is formatted with the update button's text as its argument.
        this.updateOptions[UpdateIntervals.manualIndex] = this.getString(R.string.settings_update_manual, this.getString(R.string.text_init_update_text));
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());
        this.numberFormatOptions = new String[6];
        this.numberFormatOptions[0] = this.getString(R.string.settings_number_format_system) + "   (" + Settings.formatDecimalExample(decimalFormatSymbols.getDecimalSeparator(), decimalFormatSymbols.getGroupingSeparator(), true) + ")";
        this.numberFormatOptions[1] = Settings.formatDecimalExample('.', ',', true);
        this.numberFormatOptions[2] = Settings.formatDecimalExample(',', '.', true);
        this.numberFormatOptions[3] = Settings.formatDecimalExample(',', ' ', true);
        this.numberFormatOptions[4] = Settings.formatDecimalExample('.', ',', false);
        this.numberFormatOptions[5] = Settings.formatDecimalExample(',', '.', false);
        this.initDecimalExamples();
        this.setSupportActionBar((MaterialToolbar) this.findViewById(R.id.toolbar));
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(this.getString(R.string.text_init_options_text));
            supportActionBar.setHomeAsUpIndicator(null);
        }
        this.numDecimalsText = String.valueOf(AppSettings.decimalPlaces);
        int theme = ThemeUtils.themeIndex;
        // ThemeUtils.themeIndex values 1, 2 and 3 select silver, dark and blue dark at their own index
        // in themeOptions; any other value, including 0, selects blue at index 0.
        if (theme != 1) {
            if (theme != 2) {
                if (theme != 3) {
                    this.selectedTheme = 0;
                } else {
                    this.selectedTheme = 3;
                }
            } else {
                this.selectedTheme = 2;
            }
        } else {
            this.selectedTheme = 1;
        }
        this.removeAdsWrapper = this.findViewById(R.id.remove_ads);
        this.removeAdsButton = (MaterialButton) this.findViewById(R.id.remove_ads_button);
        if (this.removeAdsWrapper != null) {
            this.removeAdsWrapper.setVisibility(View.GONE);
        }
        if (this.removeAdsWrapper != null && this.removeAdsWrapper.getVisibility() == View.VISIBLE) {
            String buttonText = this.removeAdsButton.getText().toString();
            this.removeAdsWrapper.setContentDescription(this.getString(R.string.remove_ads) + ", " + this.getString(R.string.remove_ads_summary) + ", " + buttonText);
        }
        this.rateAppWrapper = this.findViewById(R.id.rate_app_wrapper);
        this.updateFreqWrapper = this.findViewById(R.id.update_freq_wrapper);
        this.updateFreqSummary = this.findViewById(R.id.update_freq_summary);
        // With auto update off, the summary shows the manual label. With it on, the first six
        // UpdateIntervals.values are searched for AppSettings.updateIntervalMillis: a match at index 3
        // shows the 15-minute label, and no match shows index 0.
        int selectedUpdate = UpdateIntervals.manualIndex;
        if (AppSettings.autoUpdateEnabled) {
            int index = 0;
            do {
                selectedUpdate = 0;
                if (index >= UpdateIntervals.manualIndex) break;
                if (UpdateIntervals.values[index] == AppSettings.updateIntervalMillis) {
                    selectedUpdate = index;
                    break;
                }
                ++index;
            } while (true);
        }
        this.updateFreqSummary.setText(this.updateOptions[selectedUpdate]);
        this.wifiModeWrapper = this.findViewById(R.id.wifi_mode_wrapper);
        this.wifiModeCheck = this.findViewById(R.id.wifi_mode_check);
        this.wifiModeCheck.setChecked(AppSettings.wifiOnly);
        this.numDecimalsWrapper = this.findViewById(R.id.num_decimals_wrapper);
        this.numberFormatWrapper = this.findViewById(R.id.number_format_wrapper);
        this.numberFormatSummary = this.findViewById(R.id.number_format_summary);
        // AppSettings.numberFormatStyle is used directly as an index and must be between 0 and 5.
        this.numberFormatSummary.setText(this.numberFormatOptions[AppSettings.numberFormatStyle]);
        this.languageWrapper = this.findViewById(R.id.language_wrapper);
        this.languageSummary = this.findViewById(R.id.language_summary);
        this.updateLanguageSummary();
        this.currencyListWrapper = this.findViewById(R.id.currency_list_wrapper);
        this.themeWrapper = this.findViewById(R.id.theme_wrapper);
        this.themeSummary = this.findViewById(R.id.theme_summary);
        this.themeIcon = this.findViewById(R.id.theme_icon);
        this.resetHintsWrapper = this.findViewById(R.id.reset_hints_wrapper);
        this.resetHintsSummary = this.findViewById(R.id.reset_hints_summary);
        this.updateResetHintsState();
        this.contactDevWrapper = this.findViewById(R.id.contact_dev_wrapper);
        // Section titles are announced as headings by accessibility services
        View generalHeading = this.findViewById(R.id.general_settings_text);
        // Each heading is looked up by id and tagged only if the layout contains it.
        if (generalHeading != null) {
            ViewCompat.setAccessibilityHeading(generalHeading, true);
        }
        View updateHeading = this.findViewById(R.id.update_settings_text);
        if (updateHeading != null) {
            ViewCompat.setAccessibilityHeading(updateHeading, true);
        }
        View converterHeading = this.findViewById(R.id.converter_settings_text);
        if (converterHeading != null) {
            ViewCompat.setAccessibilityHeading(converterHeading, true);
        }
        View privacyHeading = this.findViewById(R.id.converter_settings_privacy);
        if (privacyHeading != null) {
            ViewCompat.setAccessibilityHeading(privacyHeading, true);
        }
        // The switch is hidden from accessibility, and the wrapper gets a delegate that holds the
        // switch, so the row is announced as a single item.
        this.wifiModeCheck.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setAccessibilityDelegate(this.wifiModeWrapper, new ViewAccessibilityDelegate(this.wifiModeCheck, (byte) 7));
        this.removeAdsButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setAccessibilityDelegate(this.removeAdsWrapper, new RoleAccessibilityDelegate((byte) 4));
        this.updateThemeSummary();
        // With forced dark, the theme row is disabled and dimmed to 0.38 alpha, and its summary
        // replaces the one updateThemeSummary just set; that is why this check runs after it.
        this.themeWrapper.setEnabled(!ThemeUtils.forceDark);
        this.themeWrapper.setAlpha(!ThemeUtils.forceDark ? 1.0f : 0.38f);
        if (ThemeUtils.forceDark) {
            this.themeIcon.setVisibility(View.GONE);
            this.themeSummary.setText(this.getString(R.string.settings_theme_dark) + " " + this.getString(R.string.settings_theme_forced_dark));
        } else {
            this.themeIcon.setVisibility(View.VISIBLE);
        }
        AppSettings.limitContentWidth(this.findViewById(R.id.settings_scroll_wrapper), this.getResources().getDimensionPixelSize(R.dimen.settings_content_max_width));
        // Registered here and removed in onDestroy, so the set holds only live Settings instances.
        ActivityRegistry.activities.add(this);
        RelativeLayout adWrapper = this.findViewById(R.id.settings_adwrapper);
        this.adHelper = new AdGraphController(adWrapper);
        if (adWrapper != null) {
            adWrapper.setVisibility(View.GONE);
        }
        // One listener instance serves both the remove-ads row and its button, so both trigger the
        // same action; the other rows each get their own byte code.
        SettingsClickListener clickListener = new SettingsClickListener(this, (byte) 0);
        this.wifiModeCheck.setOnCheckedChangeListener(new SwitchChangeListener(this, (byte) 1));
        this.updateFreqWrapper.setOnClickListener(new SettingsClickListener(this, (byte) 8));
        this.numDecimalsWrapper.setOnClickListener(new SettingsClickListener(this, (byte) 9));
        this.numberFormatWrapper.setOnClickListener(new SettingsClickListener(this, (byte) 10));
        this.resetHintsWrapper.setOnClickListener(new SettingsClickListener(this, (byte) 11));
        this.languageWrapper.setOnClickListener(new SettingsClickListener(this, (byte) 1));
        this.currencyListWrapper.setOnClickListener(new SettingsClickListener(this, (byte) 2));
        this.themeWrapper.setOnClickListener(new SettingsClickListener(this, (byte) 3));
        this.contactDevWrapper.setOnClickListener(new SettingsClickListener(this, (byte) 4));
        this.removeAdsWrapper.setOnClickListener(clickListener);
        this.removeAdsButton.setOnClickListener(clickListener);
        this.wifiModeWrapper.setOnClickListener(new SettingsClickListener(this, (byte) 5));
        this.rateAppWrapper.setOnClickListener(new SettingsClickListener(this, (byte) 6));
        this.findViewById(R.id.privacy_policy).setOnClickListener(new SettingsClickListener(this, (byte) 7));
        this.findViewById(R.id.privacy_settings).setOnClickListener(new PrivacySettingsClickListener());
        this.serviceHelper = new ActivityResultHelper((byte) 26);
        // Counts how many times this screen has been created in the process.
        ++CryptoConstants.settingsOpens;
        ScreenMetrics.applyWindowInsets(this, this.findViewById(R.id.settings_main_layout), this.findViewById(R.id.settings_appbar));
    }

    @Override
    public final void onDestroy() {
        // Unregistered before super.onDestroy so the registry never holds a destroyed activity.
        ActivityRegistry.activities.remove(this);
        super.onDestroy();
        this.adHelper.getClass();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow goes through the same back dispatcher as the system back action.
        if (menuItem.getItemId() == android.R.id.home) {
            this.getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        if (this.adHelper != null) {
            this.adHelper.getClass();
        }
        // Writes the text back before saving so the saved value matches the screen; text that is
        // not an integer throws NumberFormatException here.
        AppSettings.decimalPlaces = Integer.parseInt(this.numDecimalsText);
        AppSettings.save(this.getApplicationContext());
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.updateResetHintsState();
        // Set on every resume so the converter reloads after any visit to this screen.
        CurrencyConverter.needsReload = true;
        this.adHelper.getClass();
        this.findViewById(R.id.privacy_settings).setVisibility(View.GONE);
        this.findViewById(R.id.settings_line9).setVisibility(View.GONE);
        // The first resume in the process only sets the flag; every later resume records a pending
        // event with source "settings".
        if (!CryptoConstants.settingsResumed) {
            CryptoConstants.settingsResumed = true;
            return;
        }
        AppSettings.pendingEvent = true;
        AppSettings.pendingEventSource = "settings";
    }

    public final void initDecimalExamples() {
        // Index n shows n digits after AppUtils.decimalSeparator, so with '.' entry 2 reads "2:
        // 0.12" and entry 0 has no separator.
        this.decimalExamples = new String[]{"0:  0", "1:  0" + AppUtils.decimalSeparator + "1", "2:  0" + AppUtils.decimalSeparator + "12", "3:  0" + AppUtils.decimalSeparator + "123", "4:  0" + AppUtils.decimalSeparator + "1234", "5:  0" + AppUtils.decimalSeparator + "12345"};
    }

    public final void updateLanguageSummary() {
        int index = Settings.findLanguageIndex(CryptoConstants.languageId);
        this.languageSummary.setText(this.languageNames[index] + " (" + this.getString(R.string.settings_language_desc) + ")");
    }

    public final void updateResetHintsState() {
        // The reset row stays enabled until all four hints are marked done; after that it is
        // dimmed and shows the "done" text.
        boolean enabled = !(AppSettings.firstHintDone && AppSettings.secondHintDone && AppSettings.thirdHintDone && AppSettings.fourthHintDone);
        this.resetHintsWrapper.setEnabled(enabled);
        this.resetHintsWrapper.setAlpha(enabled ? 1.0f : 0.38f);
        this.resetHintsSummary.setText(enabled ? this.getString(R.string.settings_reset_hints_desc) : this.getString(R.string.settings_reset_hints_done));
    }

    public final void updateThemeSummary() {
        // Checks run in priority order: unforced theme 0 shows blue, then dark, then blue dark,
        // and anything else shows silver.
        if (!ThemeUtils.forceDark && ThemeUtils.themeIndex == 0) {
            this.themeSummary.setText(this.getString(R.string.settings_theme_blue));
            return;
        }
        if (ThemeUtils.isDark()) {
            this.themeSummary.setText(this.getString(R.string.settings_theme_dark));
            return;
        }
        if (ThemeUtils.isBlueDark()) {
            this.themeSummary.setText(this.getString(R.string.settings_theme_blue_dark));
            return;
        }
        this.themeSummary.setText(this.getString(R.string.settings_theme_silver));
    }
}
