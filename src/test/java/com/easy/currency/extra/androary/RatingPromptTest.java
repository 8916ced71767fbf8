package com.easy.currency.extra.androary;

import static com.easy.currency.extra.androary.ConverterMenuTest.DAY;
import static com.easy.currency.extra.androary.ConverterMenuTest.runMenuItem;
import static com.easy.currency.extra.androary.CurrencyConverterTest.idle;
import static com.easy.currency.extra.androary.CurrencyConverterTest.start;
import static com.easy.currency.extra.androary.CurrencyConverterTest.storeRates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.CryptoConstants;
import unnamed.RateUpdateTask;

/**
 * The rating prompt on the return from a child screen, with the start count that CurrencyApp
 * writes. A class of its own: the process lifecycle that CurrencyApp observes is one per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    @Test
    public void theReturnAfterTheFifthStartAsksForAReview() {
        storeRates();
        Context context = RuntimeEnvironment.getApplication();
        // Installed four days ago and started four times; the settings screen was opened three times.
        context.getSharedPreferences("AppData", Context.MODE_PRIVATE).edit()
                .putInt("appStarts", 4).putLong("firstAppStartDate", System.currentTimeMillis() - 4 * DAY).apply();
        CryptoConstants.prefs(context).edit().putInt("settingsOpens", 3).apply();
        ActivityController<CurrencyConverter> controller = start();
        CurrencyConverter converter = controller.get();
        runMenuItem(converter, "Settings");

        // The app goes to the background: CurrencyApp counts the fifth start.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, context.getSharedPreferences("AppData", Context.MODE_PRIVATE).getInt("appStarts", 0));

        // Back on the converter, the rating prompt holds the updates while it asks the in-app
        // review library, and the end of the review flow resumes them with a fetch.
        RateUpdateTask fetch = converter.rateTask;
        controller.restart().resume();
        idle();
        assertTrue(converter.analyticsPending);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Rating prompt after start 5: updates held, then resumed after the review flow: " + !converter.analyticsPending);
        assertFalse(converter.analyticsPending);
        assertNotSame(fetch, converter.rateTask);
    }
}
