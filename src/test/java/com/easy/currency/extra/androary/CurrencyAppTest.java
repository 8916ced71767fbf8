/*
 * Checks that stopping the converter raises appStarts in the AppData preferences by one each time.
 * The first start date is stored on the first stop and kept after that. After each stop the main
 * looper idles before the preferences are read, and the static CryptoConstants.appStarts must
 * agree with the stored count.
 */
package com.easy.currency.extra.androary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.CryptoConstants;

/** The app-start counter: CurrencyApp counts each time the process goes to the background. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyAppTest {

    @Test
    public void eachStartAndStopOfTheConverterCountsOneStartAndKeepsTheFirstDate() {
        CurrencyConverterTest.storeRates();
        SharedPreferences appData = RuntimeEnvironment.getApplication().getSharedPreferences("AppData", Context.MODE_PRIVATE);
        ActivityController<CurrencyConverter> controller = CurrencyConverterTest.start();
        controller.pause().stop();
        // Idling after the stop lets the counting finish before the preferences are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long firstDate = appData.getLong("firstAppStartDate", 0);
        System.out.println("After one start: appStarts " + appData.getInt("appStarts", 0) + ", first start " + firstDate);
        assertEquals(1, appData.getInt("appStarts", 0));
        // Any positive time passes; only its staying the same is checked later.
        assertTrue(firstDate > 0);

        controller.restart().resume();
        // Two seconds in the foreground come between the stops, so the second count follows a real
        // foreground spell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("After two starts: appStarts " + appData.getInt("appStarts", 0) + ", first start " + appData.getLong("firstAppStartDate", 0));
        assertEquals(2, appData.getInt("appStarts", 0));
        // The second stop must not overwrite the first start date.
        assertEquals(firstDate, appData.getLong("firstAppStartDate", 0));
        assertEquals(2, CryptoConstants.appStarts);
    }
}
