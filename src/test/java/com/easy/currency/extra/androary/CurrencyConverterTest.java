/*
 * Tests the converter screen with helpers that the other converter tests reuse. storeRates fixes
 * each rate as units per common base, so a in X gives a × rate(Y) / rate(X); for example 1 EUR = 1
 * / 0.8 = 1.25 USD. screen flattens the two amounts and each favourite row into one string that
 * the assertions match by prefix. pick, press and the direct onAmountEntered calls drive input
 * either by taps or by the handler itself.
 */
package com.easy.currency.extra.androary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.time.Duration;

import unnamed.BaseScene;
import unnamed.CryptoConstants;
import unnamed.CurrencyRegistry;
import unnamed.SelectCurrencySheet;
import unnamed.ShadedSceneDrawable;
import unnamed.ThemeUtils;

/**
 * The converter screen (behind the licence gate): it opens on stored rates, converts the amount
 * entered on its calculator, swaps the pair, clears, and keeps the pair and amount over a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyConverterTest {

    /** Rates in units per common base, stored as the rate update stores them. */
    static void storeRates() {
        Context context = RuntimeEnvironment.getApplication();
        // ConverterMenuTest sets this flag true to get the uninstall dialog; here it is false.
        CryptoConstants.prefs(context).edit().putBoolean("firstRunAfterUpgrade", false).apply();
        CurrencyRegistry.initialize();
        // The registry is initialized and loaded before findByCode is used on it.
        CurrencyRegistry.ensureLoaded(context);
        CurrencyRegistry.findByCode("USD").rate = new BigDecimal("1");
        CurrencyRegistry.findByCode("EUR").rate = new BigDecimal("0.8");
        CurrencyRegistry.findByCode("GBP").rate = new BigDecimal("0.5");
        CurrencyRegistry.findByCode("JPY").rate = new BigDecimal("150");
        // The update time is in seconds; being now, it puts the current year into the update
        // message.
        ThemeUtils.lastUpdateTime = System.currentTimeMillis() / 1000L;
        // Saved as the rate update saves them, so the converter started afterwards opens on these
        // rates.
        ThemeUtils.saveCurrencies(context, CurrencyRegistry.allCurrencies);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static ActivityController<CurrencyConverter> start() {
        // HostProcess is started before each activity is built, including the restarts in these
        // tests.
        HostProcess.start();
        ActivityController<CurrencyConverter> controller = Robolectric.buildActivity(CurrencyConverter.class).setup();
        idle();
        return controller;
    }

    /** Presses a currency button and picks the code in the currency sheet it opens. */
    static void pick(CurrencyConverter converter, View button, String code) {
        button.performClick();
        idle();
        // The button opened the sheet as the dialog manager's popup, whose list holds the codes.
        RecyclerView list = ((SelectCurrencySheet) converter.dialogManager.popupDialog).currencyList;
        // Up to 20 pages are tried, each scrolled by one list height, matching rows whose content
        // description begins with the code and a comma.
        for (int page = 0; page < 20; page++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (String.valueOf(row.getContentDescription()).startsWith(code + ",")) {
                    row.performClick();
                    idle();
                    return;
                }
            }
            list.scrollBy(0, list.getHeight());
            idle();
        }
        throw new AssertionError(code + " is not in the sheet");
    }

    static void press(CurrencyConverter converter, int... buttons) {
        // The calculator keys live in the overlay view, and all of them are clicked before a
        // single idle.
        for (int id : buttons) converter.overlayView.findViewById(id).performClick();
        idle();
    }

    static String screen(CurrencyConverter converter) {
        StringBuilder text = new StringBuilder()
                .append(converter.views.leftCodeText.getText()).append(' ').append(converter.views.leftEdit.getText())
                .append(" = ").append(converter.views.rightCodeText.getText()).append(' ').append(converter.views.rightEdit.getText());
        ListView favourites = converter.mainListController.favList;
        for (int i = 0; i < favourites.getChildCount(); i++) {
            View row = favourites.getChildAt(i);
            TextView code = row.findViewById(R.id.currency_title);
            // Rows without a currency title are skipped, so only currency rows add "| CODE
            // amount".
            if (code != null) text.append(" | ").append(code.getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.fav_amount)).getText());
        }
        return text.toString();
    }

    @Test
    public void convertsTheEnteredAmountSwapsClearsAndKeepsThePair() {
        storeRates();
        ActivityController<CurrencyConverter> controller = start();
        CurrencyConverter converter = controller.get();
        System.out.println("Opened:  " + screen(converter) + " | " + converter.views.updateMessage.getText());
        // From 1 EUR: GBP 0.5 / 0.8 = 0.625 shown as 0.63, JPY 150 / 0.8 = 187.5, USD 1.25.
        assertTrue(screen(converter), screen(converter).startsWith("EUR 1 = USD 1.25 | EUR 1 | GBP 0.63 | JPY 187.5 | USD 1.25"));
        assertTrue(converter.views.updateMessage.getText().toString().matches("Last update: .*" + java.time.Year.now() + ".*"));
        // The default blue theme draws the blue header scene.
        assertEquals(1, ((ShadedSceneDrawable) ((BaseScene.SceneDrawable) converter.views.container.getBackground()).scene).variant);

        pick(converter, converter.views.leftButtonWrapper, "GBP");
        pick(converter, converter.views.rightButtonWrapper, "JPY");
        // A tap on the left amount makes it the source and opens the calculator that press uses.
        converter.views.leftEdit.performClick();
        press(converter, R.id.button_1, R.id.button_0);
        System.out.println("10 GBP:  " + screen(converter));
        // 10 GBP gives JPY 10 × 150 / 0.5 = 3,000, EUR 16 and USD 20.
        assertTrue(screen(converter), screen(converter).startsWith("GBP 10 = JPY 3,000 | EUR 16 | GBP 10 | JPY 3,000 | USD 20"));

        converter.views.changeArrowWrapper.performClick();
        idle();
        System.out.println("Swapped: " + screen(converter));
        // The swap keeps the amount 10 but now in JPY: GBP 10 × 0.5 / 150 ≈ 0.033, shown as 0.03;
        // USD ≈ 0.067, shown as 0.07.
        assertTrue(screen(converter), screen(converter).startsWith("JPY 10 = GBP 0.03 | EUR 0.05 | GBP 0.03 | JPY 10 | USD 0.07"));

        converter.views.clearButtonWrapper.performClick();
        idle();
        System.out.println("Cleared: " + screen(converter));
        // Clearing resets the amount to 1 JPY: GBP ≈ 0.0033 is shown as 0.003, with an extra
        // decimal place.
        assertTrue(screen(converter), screen(converter).startsWith("JPY 1 = GBP 0.003 | EUR 0.01 | GBP 0.003 | JPY 1 | USD 0.01"));

        press(converter, R.id.button_2, R.id.button_0, R.id.button_0);
        controller.pause().stop().destroy();
        CurrencyConverter restarted = start().get();
        System.out.println("Restart: " + screen(restarted));
        // 200 JPY gives GBP 200 × 0.5 / 150 ≈ 0.67 after the restart, so both the pair and the
        // amount were kept.
        assertTrue(screen(restarted), screen(restarted).startsWith("JPY 200 = GBP 0.67"));
    }

    static String amounts(CurrencyConverter converter) {
        return converter.views.leftEdit.getText() + " = " + converter.views.rightEdit.getText();
    }

    @Test
    public void theModeChoosesTheSourceSideAndEmptyAmountsBecomeOne() {
        storeRates();
        ActivityController<CurrencyConverter> controller = start();
        CurrencyConverter converter = controller.get();

        // Mode 0, the stored default, takes the left amount as the source, as mode 1 does.
        assertEquals(0, converter.conversionMode);
        converter.onAmountEntered(new BigDecimal("8"));
        // 8 EUR on the left gives 8 / 0.8 = 10 USD.
        assertEquals("8 = 10", amounts(converter));
        converter.onAmountEntered(BigDecimal.ZERO);
        // Zero is replaced by 1 rather than shown as zero.
        assertEquals("1 = 1.25", amounts(converter));

        // A tap on the right amount makes it the source: the left one is derived from it.
        converter.views.rightEdit.performClick();
        press(converter, R.id.button_5);
        // Tapping the right amount switched the mode to 2.
        assertEquals(2, converter.conversionMode);
        // 5 USD on the right gives 5 × 0.8 = 4 EUR on the left.
        assertEquals("4 = 5", amounts(converter));
        converter.views.clearButtonWrapper.performClick();
        // Clearing puts 1 on the source side, which is the right one in mode 2.
        assertEquals("0.8 = 1", amounts(converter));
        converter.onAmountEntered(new BigDecimal("5"));
        converter.onAmountEntered(null);
        // A null amount is handled like clearing: 1 on the source side.
        assertEquals("0.8 = 1", amounts(converter));

        // A currency without a rate derives zero, which stays zero.
        CryptoConstants.selectingCurrencyIndex = 0;
        converter.onCurrencySelected("CHF");
        // CHF has no rate from storeRates, so the derived left amount is 0.
        assertEquals("0 = 1", amounts(converter));

        // The swap keeps the right amount as the source and derives the left one again.
        converter.onCurrencySelected("GBP");
        converter.onAmountEntered(new BigDecimal("5"));
        converter.views.changeArrowWrapper.performClick();
        // Before the swap, 5 USD on the right gave GBP 2.5 on the left; after it, GBP 5 stays the
        // source and USD becomes 5 / 0.5 = 10.
        assertEquals("10 = 5", amounts(converter));

        // The source side and its amount are kept over a restart.
        controller.pause().stop().destroy();
        CurrencyConverter restarted = start().get();
        assertEquals(2, restarted.conversionMode);
        // The first 14 characters cover both codes and amounts.
        assertEquals("USD 10 = GBP 5", screen(restarted).substring(0, 14));
    }

    @Test
    public void theDarkThemeIsSetBeforeTheLayoutIsInflated() {
        storeRates();
        // Theme 2 is stored before start, so the activity reads it while being created.
        ThemeUtils.prefs(RuntimeEnvironment.getApplication(), "ThemeUtils").edit().putInt("theme", 2).apply();
        CurrencyConverter converter = start().get();

        // The dark theme's header is the grey scene; the light theme's is the blue one .
        assertEquals(0, ((ShadedSceneDrawable) ((BaseScene.SceneDrawable) converter.views.container.getBackground()).scene).variant);
        // The window that setContentView built took the dark theme's background.
        assertTrue(Color.luminance(((ColorDrawable) converter.getWindow().getDecorView().getBackground()).getColor()) < 0.5f);
    }
}
