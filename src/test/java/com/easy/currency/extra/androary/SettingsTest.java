/*
 * Robolectric tests of the settings screen, each building Settings, and where needed a
 * CurrencyConverter, through an ActivityController, picking entries in the row dialogs with choose
 * and checking saved preferences, summaries and what the rebuilt converter shows. Rates, the
 * update time, the hint flags and registered screens live in static fields of CurrencyRegistry,
 * ThemeUtils, AppSettings and ActivityRegistry that outlast a single test, so each test sets the
 * ones it relies on first. For a language choice the test applies the stored locale itself, by
 * setting the qualifiers and recreating the activity, before it reads the translated texts.
 */
package com.easy.currency.extra.androary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.easy.currency.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import unnamed.ActivityRegistry;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.CurrencyRegistry;
import unnamed.SelectCurrencySheetTest;
import unnamed.SettingsClickListener;
import unnamed.ThemeUtils;
import unnamed.UpdateIntervals;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs the tasks already posted to the main looper, so dialogs and posted view updates are in
     * place before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a settings row and picks the choice at index which in its dialog. */
    private static void choose(View row, int which) {
        // The click must show an AlertDialog, because the next line casts the latest dialog to
        // one.
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No item view is passed; position and id are both which, so which is the zero-based row
        // of the dialog list.
        dialog.getListView().performItemClick(null, which, which);
        // Lets the listener's work, such as saving the choice and refreshing the summary, finish
        // before the caller asserts.
        idle();
    }

    @Test
    public void chosenSettingsShowOnTheConverter() throws Exception {
        // Screens of earlier tests in this JVM are still registered; a new process has none.
        ActivityRegistry.activities.clear();
        Application app = ApplicationProvider.getApplicationContext();
        CurrencyRegistry.initialize();
        ThemeUtils.reset(app);
        CurrencyRegistry.ensureLoaded(app);
        // With these rates 1 EUR converts to 1234.56789 USD, shown as 1,234.57 at the start and as
        // 1 234,5679 after four decimals and the third number format are chosen.
        CurrencyRegistry.findByCode("EUR").rate = new BigDecimal("1");
        CurrencyRegistry.findByCode("USD").rate = new BigDecimal("1234.56789");
        // Rates three days old: the banner shows once no update is running.
        ThemeUtils.lastUpdateTime = System.currentTimeMillis() / 1000 - 3 * 86400;
        ThemeUtils.saveCurrencies(app);
        CurrencyRegistry.initialize();

        HostProcess.start();
        ActivityController<CurrencyConverter> converterController = Robolectric.buildActivity(CurrencyConverter.class).setup();
        CurrencyConverter converter = converterController.get();
        // The automatic update fails (no server is set), which leaves the stale-rates status.
        for (int i = 0; i < 100 && (converter.rateTask == null || converter.rateTask.getStatus() != AsyncTask.Status.FINISHED); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("1,234.57", converter.views.rightEdit.getText().toString());
        assertEquals(4, converter.getRateStatus());

        converter.views.menuIcon.performClick();
        // Position 3 of the menu popup opens the settings screen; its intent is taken next and
        // reused to build both Settings screens of this test.
        converter.mainListController.menuPopup.performItemClick(null, 3, 0);
        Intent intent = shadowOf(converter).getNextStartedActivity();
        // The converter is paused and stopped as it would be while another screen covers it, so
        // the later restart and resume take it back to the front.
        converterController.pause().stop();
        ActivityController<Settings> settingsController = Robolectric.buildActivity(Settings.class, intent).setup();
        Settings settings = settingsController.get();
        choose(settings.numDecimalsWrapper, 4);
        choose(settings.numberFormatWrapper, 3);
        // Manual updates turn the automatic update off, which is why the banner later starts with
        // the auto-off message.
        choose(settings.updateFreqWrapper, UpdateIntervals.manualIndex);
        assertEquals("1 234,56", settings.numberFormatSummary.getText().toString());
        choose(settings.themeWrapper, 2);
        assertEquals("Dark", settingsController.get().themeSummary.getText().toString());

        // Back to the converter, which the theme choice has rebuilt.
        settingsController.pause().stop().destroy();
        converterController.restart().resume();
        idle();
        // Fetched again from the controller, because the theme change gave it a new activity
        // instance.
        converter = converterController.get();
        String amounts = converter.views.leftEdit.getText() + " " + converter.views.leftCodeText.getText() + " = "
                + converter.views.rightEdit.getText() + " " + converter.views.rightCodeText.getText();
        // The tap opens the banner dialog whose message is read next.
        converter.views.staleWarningIcon.performClick();
        idle();
        String banner = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        System.out.println("Converter after the settings: " + amounts + "\nBanner: " + banner);
        // Four decimals round 1234.56789 to 1234.5679, and the third format groups with a space
        // and separates decimals with a comma.
        assertEquals("1 EUR = 1 234,5679 USD", amounts);
        assertEquals(View.VISIBLE, converter.views.staleWarningIcon.getVisibility());
        // Compared as a prefix, so text after the auto-off message does not matter.
        assertTrue(banner.startsWith(converter.getString(R.string.stale_rates_auto_off_message, "Update")));
        assertEquals(R.style.MyAppThemeDark, converter.themeResId);

        settingsController = Robolectric.buildActivity(Settings.class, intent).setup();
        // Row 4 of the language list is German, so the stored application locale becomes de.
        choose(settingsController.get().languageWrapper, 4);
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        // The system applies the stored locale and rebuilds the screen (Robolectric only stores it).
        RuntimeEnvironment.setQualifiers("de");
        settingsController.recreate();
        settings = settingsController.get();
        System.out.println("In German: " + settings.getSupportActionBar().getTitle() + ", " + settings.languageSummary.getText());
        assertEquals("Einstellungen", settings.getSupportActionBar().getTitle().toString());
        assertEquals("Deutsch (Sprache der App)", settings.languageSummary.getText().toString());
    }

    /** Picks the language row of the name and applies the stored app locale as the system does. */
    private static Settings chooseLanguage(ActivityController<Settings> controller, String name, String tag) {
        // The row is found by its shown name, so the test does not depend on list order; the name
        // has to be present in languageNames.
        choose(controller.get().languageWrapper, Arrays.asList(controller.get().languageNames).indexOf(name));
        assertEquals(tag, AppCompatDelegate.getApplicationLocales().toLanguageTags());
        RuntimeEnvironment.setQualifiers(tag);
        // Sets the JVM default locale as well as the resource qualifiers, so number formatting
        // that reads the default locale follows the chosen language.
        Locale.setDefault(Locale.forLanguageTag(tag));
        controller.recreate();
        return controller.get();
    }

    /** The converter rebuilt in the new language: its amounts and the first rows of its sheet. */
    private static String converterIn(ActivityController<CurrencyConverter> controller) {
        // Recreated so the converter rebuilds its texts and amounts in the locale just applied.
        controller.recreate();
        idle();
        CurrencyConverter converter = controller.get();
        RecyclerView list = SelectCurrencySheetTest.openSheet(converter.views.rightButtonWrapper, converter).currencyList;
        StringBuilder rows = new StringBuilder(converter.views.leftEdit.getText() + " EUR = " + converter.views.rightEdit.getText() + " USD |");
        // Reads the titles of the first three rows of the currency sheet opened from the right
        // button.
        for (int i = 0; i < 3; i++) rows.append(' ').append(((TextView) list.getChildAt(i).findViewById(R.id.currency_title)).getText()).append(';');
        // Closes the sheet so the next call opens a new one in the next language.
        converter.dialogManager.popupDialog.dismiss();
        idle();
        return rows.toString();
    }

    @Test
    public void eachLanguageOfTheListTakesEffect() {
        Application app = ApplicationProvider.getApplicationContext();
        CurrencyRegistry.ensureLoaded(app);
        CurrencyRegistry.findByCode("EUR").rate = new BigDecimal("1");
        CurrencyRegistry.findByCode("USD").rate = new BigDecimal("1234.56789");
        // Rates stamped as just updated.
        ThemeUtils.lastUpdateTime = System.currentTimeMillis() / 1000;
        ThemeUtils.saveCurrencies(app);
        CurrencyRegistry.initialize();
        ActivityController<CurrencyConverter> converter = CurrencyConverterTest.start();
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();

        Settings settings = chooseLanguage(controller, "Français", "fr");
        String french = settings.languageSummary.getText() + " | " + converterIn(converter);
        System.out.println("French: " + french);
        // The grouping character is taken from the JVM's French symbols rather than written out,
        // so 1234.57 is expected as 1, that character, 234,57.
        char frenchGrouping = DecimalFormatSymbols.getInstance(Locale.FRENCH).getGroupingSeparator();
        assertEquals("Français (app language) | 1 EUR = 1" + frenchGrouping + "234,57 USD | AUD - Australian Dollar; CAD - Canadian Dollar; CHF - Swiss Franc;", french);
        settings = chooseLanguage(controller, "日本語", "ja");
        String japanese = settings.languageSummary.getText() + " | " + converterIn(converter);
        System.out.println("Japanese: " + japanese);
        assertEquals("日本語 (app language) | 1 EUR = 1,234.57 USD | AUD - Australian Dollar; CAD - Canadian Dollar; CHF - Swiss Franc;", japanese);
        settings = chooseLanguage(controller, "English", "en");
        System.out.println("English: " + settings.languageSummary.getText());
        assertEquals("English (app language)", settings.languageSummary.getText().toString());

        // Every row's language tag gives resources whose code names that row.
        for (int row = 0; row < Settings.languageEntries.length; row++) {
            Configuration config = new Configuration(app.getResources().getConfiguration());
            config.setLocale(Locale.forLanguageTag(SettingsClickListener.LANGUAGE_TAGS[(Integer) Settings.languageEntries[row][1]]));
            int code = Integer.parseInt(app.createConfigurationContext(config).getString(R.string.language_code));
            assertEquals(Settings.languageEntries[row][0] + " " + code, row, Settings.findLanguageIndex(code));
        }
    }

    @Test
    public void eachRowSavesItsChoiceOrOpensItsScreen() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        SharedPreferences prefs = settings.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);

        // Entry 3 turns automatic updates on at 900000 ms, 900000 / 60000 = 15 minutes, the
        // interval whose label the new screen shows.
        choose(settings.updateFreqWrapper, 3);
        assertTrue(prefs.getBoolean("autoUpdateEnabled", false));
        assertEquals(900000, prefs.getInt("updateIntervalMillis", 0));
        settings.wifiModeWrapper.performClick();
        assertTrue(settings.wifiModeCheck.isChecked());
        assertTrue(prefs.getBoolean("wifiOnly", false));
        // Format 5 has no grouping and a comma as decimal separator, so 1234.50 becomes 1234,50.
        choose(settings.numberFormatWrapper, 5);
        assertEquals("1234,50", AppUtils.formatDecimal(new BigDecimal("1234.50")));
        assertEquals("2:  0,12", settings.decimalExamples[2]);

        // Three of the four hints are marked done and saved, which leaves one hint open for the
        // new screen.
        AppSettings.firstHintDone = true;
        AppSettings.secondHintDone = true;
        AppSettings.thirdHintDone = true;
        AppSettings.save(settings);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(Settings.class).setup();
        settings = controller.get();
        // A new screen shows the saved interval, and the hint row stays on while one hint is left.
        assertEquals(settings.getString(R.string.settings_update_15min), settings.updateFreqSummary.getText().toString());
        assertTrue(settings.resetHintsWrapper.isEnabled());
        settings.resetHintsWrapper.performClick();
        // The default true means a false result was actually written by the reset.
        assertFalse(prefs.getBoolean("firstHintDone", true));
        AppSettings.fourthHintDone = AppSettings.firstHintDone = AppSettings.secondHintDone = AppSettings.thirdHintDone = true;
        // Re-evaluates the row after all four hints are done, which disables it and shows the done
        // summary.
        settings.updateResetHintsState();
        assertFalse(settings.resetHintsWrapper.isEnabled());
        assertEquals(settings.getString(R.string.settings_reset_hints_done), settings.resetHintsSummary.getText().toString());

        // Code 26 is shown as the row of 24; an unknown code as English.
        assertEquals("中文 (繁體)", settings.languageNames[Settings.findLanguageIndex(26)]);
        assertEquals("English", settings.languageNames[Settings.findLanguageIndex(99)]);

        // Each started intent is taken in turn, so every check sees only the screen its own click
        // opened.
        settings.currencyListWrapper.performClick();
        assertEquals(AllCurrenciesActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.contactDevWrapper.performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(settings).getNextStartedActivity().getAction());
        settings.rateAppWrapper.performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details"));
    }

    @Test
    @Config(qualifiers = "night")
    public void aForcedDarkModeDisablesTheThemeRow() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertFalse(settings.themeWrapper.isEnabled());
        assertEquals(settings.getString(R.string.settings_theme_dark) + " " + settings.getString(R.string.settings_theme_forced_dark),
                settings.themeSummary.getText().toString());
    }
}
