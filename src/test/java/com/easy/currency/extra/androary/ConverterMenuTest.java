/*
 * Checks the converter's menu, the rating prompt's rules and the offer to uninstall the free
 * edition. Each converter starts through CurrencyConverterTest's storeRates and start, so EUR
 * against USD is 1.25. runMenuItem opens the menu by its icon, clicks the item whose label matches
 * and idles. It then returns the activity that was started, which can be null. The rating test
 * sets the static counters directly and flips one threshold at a time around a passing baseline.
 */
package com.easy.currency.extra.androary;

import static com.easy.currency.extra.androary.CurrencyConverterTest.idle;
import static com.easy.currency.extra.androary.CurrencyConverterTest.start;
import static com.easy.currency.extra.androary.CurrencyConverterTest.storeRates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import unnamed.AppSettings;
import unnamed.CryptoConstants;
import unnamed.ThemeUtils;

/**
 * The converter's menu (share the app, share the rates, swap the landscape panels, all
 * currencies, settings), the rules of the rating prompt, and the dialog that offers to uninstall
 * the free edition.
 */
@RunWith(RobolectricTestRunner.class)
public class ConverterMenuTest {

    /**
     * 86,400,000 ms; because DAY is long, products such as 100 * DAY stay long.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** Opens the menu with its button and taps the item with the given label. */
    static Intent runMenuItem(CurrencyConverter converter, String label) {
        converter.views.menuIcon.performClick();
        assertTrue(converter.mainListController.menuOpen);
        ListAdapter items = converter.mainListController.menuPopup.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared with equals against the labels, so the adapter's items must be
            // the label strings themselves.
            if (label.equals(items.getItem(i))) {
                // A null view is passed because the click handler is not given a row here.
                converter.mainListController.menuPopup.performItemClick(null, i, i);
                idle();
                // Picking an item must close the menu before anything else is checked.
                assertFalse(converter.mainListController.menuOpen);
                // This consumes the started intent; items that start nothing, such as Swap panels,
                // yield null.
                return shadowOf(converter).getNextStartedActivity();
            }
        }
        throw new AssertionError(label + " is not in the menu");
    }

    static String sharedText(Intent chooser) {
        // Sharing goes through a chooser that wraps the SEND intent, so the text is read from the
        // inner intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Landscape qualifiers are needed because Swap panels moves views between the two landscape
     * sides.
     */
    @Test
    @Config(qualifiers = "land")
    public void menuItemsShareSwapAndOpenScreens() {
        storeRates();
        CurrencyConverter converter = start().get();
        // An amount other than 1 adds the third line to the shared rates.
        converter.onAmountEntered(new BigDecimal("10"));

        ArrayList<Object> labels = new ArrayList<>();
        ListAdapter items = converter.mainListController.menuPopup.getAdapter();
        for (int i = 0; i < items.getCount(); i++) labels.add(items.getItem(i));
        assertEquals(Arrays.asList("Share app", "Share rates", "Swap panels", "Currencies", "Settings"), labels);

        String app = sharedText(runMenuItem(converter, "Share app"));
        System.out.println("Share app:\n" + app);
        // The app share is the store link, a blank line and the share body string.
        assertEquals("https://play.google.com/store/apps/details?id=com.easy.currency.extra.androary\n\n"
                + converter.getString(com.easy.currency.pro.R.string.share_app_body), app);

        String rates = sharedText(runMenuItem(converter, "Share rates"));
        System.out.println("Share rates:\n" + rates);
        // lastUpdateTime is in seconds, so it is multiplied by 1000 for Date.
        String date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(ThemeUtils.lastUpdateTime * 1000L));
        // With EUR at 0.8 and USD at 1 per base, 1 EUR gives 1 / 0.8 = 1.25 USD, the reverse is
        // 0.8, and 10 EUR gives 12.5 USD.
        assertEquals("1 EUR = 1.25 USD\n1 USD = 0.8 EUR\n10 EUR = 12.5 USD\n(" + date + ")\n\n"
                + "Converted with Currency Converter:\nhttps://play.google.com/store/apps/details?id=com.easy.currency.extra.androary", rates);

        // Before the swap the flipper sits on the left side.
        assertEquals(converter.viewFlipper, converter.landscapeLeftSide.getChildAt(0));
        runMenuItem(converter, "Swap panels");
        System.out.println("Swapped: left panel " + converter.landscapeLeftSide.getChildAt(0));
        assertEquals(converter.landscapeCurrencyWrapper, converter.landscapeLeftSide.getChildAt(0));
        // The swap moves each panel to the other side, not just one of them.
        assertEquals(converter.viewFlipper, converter.landscapeRightSide.getChildAt(0));

        Intent all = runMenuItem(converter, "Currencies");
        assertEquals(AllCurrenciesActivity.class.getName(), all.getComponent().getClassName());
        Intent settings = runMenuItem(converter, "Settings");
        System.out.println("Opened: " + all.getComponent().getShortClassName() + ", " + settings.getComponent().getShortClassName());
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void theRatingPromptNeedsEveryThreshold() {
        long now = System.currentTimeMillis();
        // Baseline with every threshold just met: five starts, one graph open, two settings opens
        // and a first start three days and a minute ago.
        AppSettings.versionCode = 1;
        AppSettings.lastRatePromptTime = 0;
        CryptoConstants.appStarts = 5;
        CryptoConstants.graphOpenCount = 1;
        CryptoConstants.settingsOpens = 2;
        CryptoConstants.firstAppStartDate = now - 3 * DAY - 60000;
        assertTrue(CurrencyConverter.shouldShowRatingPrompt());

        CryptoConstants.appStarts = 4;
        // One start fewer than five blocks the prompt.
        assertFalse(CurrencyConverter.shouldShowRatingPrompt());
        CryptoConstants.appStarts = 5;
        CryptoConstants.settingsOpens = 1;
        // One settings open fewer blocks the prompt.
        assertFalse(CurrencyConverter.shouldShowRatingPrompt());
        CryptoConstants.settingsOpens = 2;
        CryptoConstants.firstAppStartDate = now - 3 * DAY + 60000;
        // A first start a minute short of three days blocks the prompt.
        assertFalse(CurrencyConverter.shouldShowRatingPrompt());
        CryptoConstants.firstAppStartDate = 0;
        // A first start date of zero blocks the prompt, even though the age check alone would
        // pass.
        assertFalse(CurrencyConverter.shouldShowRatingPrompt());
        CryptoConstants.firstAppStartDate = now - 100 * DAY;
        AppSettings.lastRatePromptTime = now - 44 * DAY;
        // With 44 days since the last prompt it is blocked, and at 46 days it shows, so the gap
        // lies between the two.
        assertFalse(CurrencyConverter.shouldShowRatingPrompt());
        AppSettings.lastRatePromptTime = now - 46 * DAY;
        assertTrue(CurrencyConverter.shouldShowRatingPrompt());
        AppSettings.versionCode = 0;
        // versionCode 0 blocks the prompt even when every count passes.
        assertFalse(CurrencyConverter.shouldShowRatingPrompt());
    }

    @Test
    public void sharedRatesCarryTheUpdateDateAndNoAmountLineForOne() {
        storeRates();
        // Rates last updated three days ago.
        ThemeUtils.lastUpdateTime = System.currentTimeMillis() / 1000L - 3 * 24 * 60 * 60;
        // Saved with a null list so that the converter started next works with this older time.
        ThemeUtils.saveCurrencies(RuntimeEnvironment.getApplication(), null);
        CurrencyConverter converter = start().get();

        String rates = sharedText(runMenuItem(converter, "Share rates"));
        // The expected date is built from the same static after start, so it matches whatever time
        // the converter ended up with.
        String date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(ThemeUtils.lastUpdateTime * 1000L));
        // The amount is still the default 1, so only the two rate lines come before the date, with
        // no amount line.
        assertTrue(rates, rates.startsWith("1 EUR = 1.25 USD\n1 USD = 0.8 EUR\n(" + date + ")\n\n"));
    }

    @Test
    public void aFirstRunWithTheFreeEditionInstalledOffersToUninstallIt() {
        storeRates();
        Context context = RuntimeEnvironment.getApplication();
        // The first-run flag is true only in this case; storeRates sets it false elsewhere.
        CryptoConstants.prefs(context).edit().putBoolean("firstRunAfterUpgrade", true).apply();
        PackageInfo free = new PackageInfo();
        free.packageName = "com.easy.currency.extra.androary";
        // The shadow package manager reports the free edition's package as installed.
        shadowOf(context.getPackageManager()).installPackage(free);
        CurrencyConverter converter = start().get();

        // The dialog shows on start itself, with no further action.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        System.out.println("Dialog: " + message);
        assertEquals("The free version of this app is still installed. This version does everything it does.\n\n"
                + "Uninstall the free version now?", message);
        // The positive button leads to the system uninstall screen for that package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent delete = shadowOf(converter).getNextStartedActivity();
        System.out.println("Started: " + delete.getAction() + " " + delete.getDataString());
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.easy.currency.extra.androary", delete.getDataString());
    }
}
