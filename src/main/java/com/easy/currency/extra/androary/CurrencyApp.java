/*
 * Tracks how long the app stays in the foreground and keeps a persisted count of app starts plus
 * the time of the first start. The process lifecycle calls onAppForeground and onAppBackground on
 * this object after onCreate registers it. sessionClock carries the foreground start time between
 * those two calls. The counter and date live both in the "AppData" preferences and in static
 * fields of CryptoConstants, and are updated together under a lock. onCreate also clears one
 * stored store value, snapshots the display metrics into ScreenMetrics and starts with ads
 * disabled.
 */
package com.easy.currency.extra.androary;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import unnamed.AdGraphController;
import unnamed.AppBootstrap;
import unnamed.AppUtils;
import unnamed.CryptoConstants;
import unnamed.ScreenMetrics;
import unnamed.SessionTimer;

public class CurrencyApp extends Application implements DefaultLifecycleObserver {
    /**
     * startedAt holds the elapsedRealtime reading from the last foreground transition, or -1 when
     * no foreground period is open.
     */
    public final SessionTimer sessionClock;

    public CurrencyApp() {
        SessionTimer timer = new SessionTimer();
        // Starting at -1 means a background callback that arrives before any foreground one skips
        // the elapsed-time step.
        timer.startedAt = -1L;
        this.sessionClock = timer;
    }

    /** The process came to the foreground (its first activity started). */
    @Override
    public final void onStart(@NonNull LifecycleOwner owner) {
        onAppForeground(owner);
    }

    /** The process went to the background (its last activity stopped). */
    @Override
    public final void onStop(@NonNull LifecycleOwner owner) {
        onAppBackground(owner);
    }

    public final void onAppForeground(LifecycleOwner owner) {
        // elapsedRealtime is monotonic and unaffected by wall-clock changes, so the later
        // subtraction cannot go negative from a clock adjustment.
        this.sessionClock.startedAt = SystemClock.elapsedRealtime();
    }

    public final void onAppBackground(LifecycleOwner owner) {
        long currentTimeMillis = AppUtils.nowMillis();
        // Reading, incrementing and writing the counter under the CryptoConstants class lock keeps
        // the static fields and the stored values in step; for example, a stored 4 becomes 5 in
        // both places.
        synchronized (CryptoConstants.class) {
            SharedPreferences sharedPreferences = getSharedPreferences("AppData", Context.MODE_PRIVATE);
            CryptoConstants.appStarts = sharedPreferences.getInt("appStarts", 0);
            CryptoConstants.firstAppStartDate = sharedPreferences.getLong("firstAppStartDate", 0);
            CryptoConstants.appStarts++;
            // 0 is the default returned when the key was never stored, so the first-start date is
            // written once and kept on every later call.
            if (CryptoConstants.firstAppStartDate == 0) {
                CryptoConstants.firstAppStartDate = currentTimeMillis;
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("appStarts", CryptoConstants.appStarts);
            edit.putLong("firstAppStartDate", CryptoConstants.firstAppStartDate);
            edit.apply();
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long startedAt = this.sessionClock.startedAt;
        if (startedAt >= 0) {
            long elapsed = elapsedRealtime - startedAt;
            // Time spent in the foreground compared against ten minutes; the result is not used
            int compared = elapsed < 600000L ? -1 : elapsed == 600000L ? 0 : 1;
        }
        // Cleared so a second background event without a new foreground start is not measured
        // against a stale start time.
        this.sessionClock.startedAt = -1L;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AppBootstrap.initialize(this);
        getApplicationContext();
        // Registering here is what makes onAppForeground and onAppBackground above receive events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        SharedPreferences sharedPreferences = getSharedPreferences("store_sales", 0);
        sharedPreferences.edit().remove("play_country").apply();
        sharedPreferences.getLong("purchase_unavailable_at", 0L);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.setTo(getResources().getDisplayMetrics());
        ScreenMetrics.displayMetrics = displayMetrics;
        ScreenMetrics.update();
        AdGraphController.adsEnabled.set(false);
    }
}
