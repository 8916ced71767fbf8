/*
 * Starts CurrencyConverter through start, which calls HostProcess.start and then runs 100 ms of
 * main-looper time. The rate update is steered by writing the server URL with setServer and the
 * connection type with setTransport. Rate tasks are AsyncTasks that work on another thread, so
 * awaitUpdate alternates real sleeps with idling the main looper until converter.rateTask has
 * finished. The tests read getRateStatus, the stale banner and the update message line.
 * nextUpdateAfter replays the automatic schedule from a chosen last update time and measures, in
 * looper time, when a new task appears. Each test's setup starts a fresh server and zeroes
 * lastUpdateTime, and teardown clears the cached URL.
 */
package com.easy.currency.extra.androary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.easy.currency.pro.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.CurrencyRegistry;
import unnamed.StandInServer;
import unnamed.ThemeUtils;
import unnamed.ToolbarSetupRunnable;

/**
 * The rate update: the update button fetches the rates from the stand-in server, the converter
 * shows them and stores them for the next start; the error, stale and Wi-Fi-only states; the
 * automatic update's schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class RateUpdateTest {
    /**
     * The application context, used both for the preference writes and for the connectivity
     * shadow.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void pointAtTheStandInServer() throws Exception {
        server = StandInServer.start(0);
        setServer(server.baseUrl());
        // lastUpdateTime is static, so zeroing it keeps a value left by an earlier test from
        // leaking into this one.
        ThemeUtils.lastUpdateTime = 0L;
    }

    @After
    public void stopServer() {
        server.stop();
        // cachedUrl is static, so it is cleared to keep the next test from reusing this server's
        // URL.
        AppSettings.cachedUrl = null;
    }

    @Test
    public void updateShowsAndStoresTheServersRates() {
        CurrencyConverter converter = start();
        converter.views.updateButtonWrapper.performClick();
        // The message changes on the click itself, before the task has finished.
        assertEquals(converter.getString(R.string.update_running), converter.views.updateMessage.getText().toString());
        awaitUpdate(converter);
        String line = converter.views.updateMessage.getText().toString();
        System.out.println("EUR=" + converter.fromRate + " USD=" + converter.toRate + " amounts: "
                + converter.views.leftEdit.getText() + " EUR = " + converter.views.rightEdit.getText()
                + " USD; ATS=" + CurrencyRegistry.findByCode("ATS").rate + "; " + line);

        // EUR is 1 and USD 1.08696, so 1 EUR shows as 1.09 USD once rounded to two places.
        assertEquals(new BigDecimal("1"), converter.fromRate);
        assertEquals(new BigDecimal("1.08696"), converter.toRate);
        assertEquals("1", converter.views.leftEdit.getText().toString());
        assertEquals("1.09", converter.views.rightEdit.getText().toString());
        assertEquals(new BigDecimal("164.674"), CurrencyRegistry.findByCode("JPY").rate);
        // The server has no ATS: its fixed rate per euro is derived.
        assertEquals(new BigDecimal("13.7603"), CurrencyRegistry.findByCode("ATS").rate);
        // lastUpdateTime is in seconds and must have been set within the last minute.
        assertTrue(AppUtils.nowMillis() / 1000L - ThemeUtils.lastUpdateTime < 60);
        assertEquals(AppUtils.formatTimestamp(ThemeUtils.lastUpdateTime, converter.getString(R.string.last_update)), line);
        assertFalse(converter.updateInProgress);
        assertEquals(View.GONE, converter.views.staleWarningIcon.getVisibility());

        // The next start reads the stored rates and time back.
        long updated = ThemeUtils.lastUpdateTime;
        // Zeroing the static before the second start shows that the stored time is read back
        // rather than left over.
        ThemeUtils.lastUpdateTime = 0L;
        CurrencyConverter next = start();
        // This is a new converter instance, yet the rates, the time, the converted amount and the
        // message all match the first run.
        assertNotSame(converter, next);
        assertEquals(new BigDecimal("1.08696"), CurrencyRegistry.findByCode("USD").rate);
        assertEquals(updated, ThemeUtils.lastUpdateTime);
        assertEquals("1.09", next.views.rightEdit.getText().toString());
        assertEquals(line, next.views.updateMessage.getText().toString());
    }

    @Test
    public void garbageAnswerShowsTheErrorThenRetries() throws Exception {
        // The garbage server answers every path with status 200 and an HTML body, so the request
        // itself succeeds but the answer yields no rates.
        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbage.createContext("/", exchange -> {
            byte[] body = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbage.start();
        setServer("http://127.0.0.1:" + garbage.getAddress().getPort());
        // A one-minute interval in the preferences gives a schedule the test can reach below in
        // looper time.
        AppSettings.prefs(context).edit().putInt("updateIntervalMillis", 60000).commit();
        CurrencyConverter converter = start();
        converter.views.updateButtonWrapper.performClick();
        awaitUpdate(converter);
        // Once it is stopped, the Retry below fails to connect, so the rates stay unset until the
        // real server is set again.
        garbage.stop(0);
        System.out.println("garbage: " + converter.views.updateMessage.getText() + "; banner "
                + converter.views.staleWarningIcon.getVisibility() + "; status " + converter.getRateStatus());

        assertEquals(converter.getString(R.string.update_error), converter.views.updateMessage.getText().toString());
        // Nothing had been stored before, so JPY stays at zero and lastUpdateTime at 0.
        assertEquals(BigDecimal.ZERO, CurrencyRegistry.findByCode("JPY").rate);
        assertEquals(0L, ThemeUtils.lastUpdateTime);
        assertEquals(4, converter.getRateStatus());
        // A status of 4 shows the banner, which the next lines open.
        assertEquals(View.VISIBLE, converter.views.staleWarningIcon.getVisibility());

        // The banner explains; Retry updates again.
        converter.views.staleWarningIcon.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith(converter.getString(R.string.stale_rates_failing_message)));
        // The failed task object is kept so that the retry's task can be told apart by identity.
        AsyncTask<?, ?, ?> failed = converter.rateTask;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts a new task at once.
        assertNotSame(failed, converter.rateTask);
        awaitUpdate(converter);

        // 5 s later the last-update line is back; after the interval the automatic update runs.
        failed = converter.rateTask;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(AppUtils.formatTimestamp(-1L, converter.getString(R.string.last_update)),
                converter.views.updateMessage.getText().toString());
        // 55 s after the retry no new task has started; the real server is set before the
        // one-minute interval runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertSame(failed, converter.rateTask);
        setServer(server.baseUrl());
        // Six more seconds, 61 s in all, bring the automatic update, which now reaches the real
        // server and loads JPY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotSame(failed, converter.rateTask);
        awaitUpdate(converter);
        assertEquals(new BigDecimal("164.674"), CurrencyRegistry.findByCode("JPY").rate);
    }

    @Test
    public void wifiOnlyWithoutWifiAsksBeforeLoading() {
        AppSettings.prefs(context).edit().putBoolean("wifiOnly", true).commit();
        // The active network is cellular, so with wifiOnly on the update button asks instead of
        // loading.
        setTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        CurrencyConverter converter = start();
        converter.views.updateButtonWrapper.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        System.out.println("Wi-Fi dialog: " + title + " / " + message + " / ["
                + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "] ["
                + dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText() + "]; line: " + converter.views.updateMessage.getText());

        assertTrue(dialog.isShowing());
        assertEquals(converter.getString(R.string.wifi_mode_dialog_title), title);
        assertEquals(converter.getString(R.string.wifi_mode_dialog_message), message);
        // No task starts while the dialog is waiting for an answer.
        assertNull(converter.rateTask);
        assertEquals(converter.getString(R.string.update_wifi_error), converter.views.updateMessage.getText().toString());
        assertEquals(3, converter.getRateStatus());
        assertEquals(View.VISIBLE, converter.views.staleWarningIcon.getVisibility());

        // "Disable Wi-Fi mode" turns the setting off for good and loads the rates.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click's work: the preference is written and a task is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.prefs(context).getBoolean("wifiOnly", true));
        assertNotNull(converter.rateTask);
        awaitUpdate(converter);
        assertEquals(new BigDecimal("1.08696"), converter.toRate);
        // The button also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateStatusFollowsItsOrder() {
        CurrencyConverter converter = start();
        long now = AppUtils.nowMillis() / 1000L;
        // The static settings are set directly, without going through the preferences, to drive
        // getRateStatus case by case.
        AppSettings.autoUpdateEnabled = false;
        AppSettings.wifiOnly = true;
        setTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        // An update in progress gives 1 even though lastUpdateTime is still 0 from setup, so it is
        // checked before staleness.
        converter.updateInProgress = true;
        assertEquals(1, converter.getRateStatus());
        converter.updateInProgress = false;
        // Rates 86000 s old still give 1 and 86500 s give 2, so the stale limit lies between them,
        // around the 86400 s of a day.
        ThemeUtils.lastUpdateTime = now - 86000L;
        assertEquals(1, converter.getRateStatus());
        ThemeUtils.lastUpdateTime = now - 86500L;
        assertEquals(2, converter.getRateStatus());
        converter.updateOfflineBanner();
        assertEquals(View.VISIBLE, converter.views.staleWarningIcon.getVisibility());
        // Turning automatic updates on while wifiOnly holds on a cellular network gives 3;
        // switching to Wi-Fi gives 4.
        AppSettings.autoUpdateEnabled = true;
        assertEquals(3, converter.getRateStatus());
        setTransport(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals(4, converter.getRateStatus());
        ThemeUtils.lastUpdateTime = now;
        // The banner changes only when updateOfflineBanner runs; with fresh rates it hides.
        converter.updateOfflineBanner();
        assertEquals(View.GONE, converter.views.staleWarningIcon.getVisibility());

        // With automatic updates off, the banner offers to turn them on, which updates at once.
        AppSettings.autoUpdateEnabled = false;
        ThemeUtils.lastUpdateTime = now - 86500L;
        converter.updateOfflineBanner();
        converter.views.staleWarningIcon.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The banner's dialog offers turning automatic updates on as its positive button. Clicking
        // it saves autoUpdateEnabled, after which status is 1 and the banner hidden.
        assertEquals(converter.getString(R.string.button_turn_on), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.prefs(context).getBoolean("autoUpdateEnabled", false));
        awaitUpdate(converter);
        assertEquals(1, converter.getRateStatus());
        assertEquals(View.GONE, converter.views.staleWarningIcon.getVisibility());
    }

    @Test
    public void automaticUpdateWaitsForItsInterval() {
        CurrencyConverter converter = start();
        long now = AppUtils.nowMillis() / 1000L;
        // Every minute, last update 10 s ago: the next one runs 50 s later.
        AppSettings.updateIntervalMillis = 60000;
        // With a 60 s interval and the last update 10 s ago, about 50 s remain. Accepting 40 to 51
        // s allows for the clock moving before the call and for the loop's one-second steps.
        long wait = nextUpdateAfter(converter, now - 10L);
        assertTrue(wait > 40000 && wait <= 51000);
        // Overdue: 1 s later.
        assertEquals(1000, nextUpdateAfter(converter, now - 600L));
        // Daily: after 12 hours at once, before that not at all.
        AppSettings.updateIntervalMillis = -1;
        assertEquals(0, nextUpdateAfter(converter, now - 13 * 3600L));
        assertEquals(-1, nextUpdateAfter(converter, now - 3600L));
        AppSettings.autoUpdateEnabled = false;
        // With automatic updates off, no update starts even from a last update at 0.
        assertEquals(-1, nextUpdateAfter(converter, 0L));
    }

    /** Runs the schedule (DelayedAction 4) with the given last update; ms until an update starts, -1 for none in a day. */
    private static long nextUpdateAfter(CurrencyConverter converter, long lastUpdate) {
        // A task left from start is finished first, pending handler callbacks are dropped and
        // rateTask cleared. Afterwards only a task started by this run can make rateTask non-null.
        awaitUpdate(converter);
        converter.handler.removeCallbacksAndMessages(null);
        converter.rateTask = null;
        ThemeUtils.lastUpdateTime = lastUpdate;
        // (byte) 4 selects the schedule case of ToolbarSetupRunnable, run here directly on the
        // test thread.
        new ToolbarSetupRunnable(converter, (byte) 4).run();
        // Steps looper time one second at a time for up to 120 s and returns the time stepped, in
        // ms, when a task appears; 0 means it started at once.
        for (long waited = 0; waited <= 120000; waited += 1000) {
            shadowOf(Looper.getMainLooper()).idle();
            if (converter.rateTask != null) return waited;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // If nothing started within 120 s, another day of looper time decides between
        // Long.MAX_VALUE, for a later start, and -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        return converter.rateTask != null ? Long.MAX_VALUE : -1;
    }

    private CurrencyConverter start() {
        HostProcess.start();
        CurrencyConverter converter = Robolectric.buildActivity(CurrencyConverter.class).setup().get();
        // DelayedAction 4 runs 50 ms after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return converter;
    }

    private void setServer(String url) {
        // commit writes synchronously, and clearing cachedUrl makes the app read the new URL on
        // its next request.
        context.getSharedPreferences("Server", Context.MODE_PRIVATE).edit().putString("serverUrl", url).commit();
        AppSettings.cachedUrl = null;
    }

    private void setTransport(int transport) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // The capabilities carry the one transport plus INTERNET and are attached to the active
        // network, where the app's connectivity checks see them.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    private static void awaitUpdate(CurrencyConverter converter) {
        // Up to 600 rounds of 50 ms, about 30 s; the loop ends at once when no task exists.
        // Sleeping gives the task's background thread time, and idling delivers its result on the
        // main thread.
        for (int i = 0; i < 600 && converter.rateTask != null
                && converter.rateTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, since this helper declares no checked
                // exception.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle runs the work the finished task posted to the main looper before the test
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
