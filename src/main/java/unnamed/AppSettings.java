package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * The user's settings and the screen facts the screens share, all static. load reads the stored
 * settings from the "AppSettings" preferences, save writes them back and reset clears them. The
 * screen fields (isLandscape, isLargeScreen, ...) and the pending analytics event live only in
 * memory.
 */
public abstract class AppSettings {
    /** Fraction digits shown for amounts, 0 to 5. */
    public static int decimalPlaces = 2;
    /** 0 follows the locale; 1 to 5 are the fixed styles of AppUtils.initSeparators. */
    public static int numberFormatStyle = 0;
    public static boolean autoUpdateEnabled = true;
    /** One of UpdateIntervals.values; -1 means daily checks only. */
    public static int updateIntervalMillis = 1800000;
    /** Downloads only over Wi-Fi (AppUtils.isNetworkAvailable). */
    public static boolean wifiOnly = false;
    public static int textSizeStyle = 0;
    /** Highlights the chosen graph range in gray instead of the theme colour. */
    public static boolean grayHighlight = false;
    public static boolean noticeDismissed = false;
    public static long lastRatePromptTime = 0L;
    /** The landscape side panels change places. */
    public static boolean panelsSwapped = false;
    /** The four hints: favourites list, all currencies, sorting, currency sheet. */
    public static boolean firstHintDone = false;
    public static boolean secondHintDone = false;
    public static boolean thirdHintDone = false;
    public static boolean fourthHintDone = false;
    /** The currency sheet shows a grid instead of a list. */
    public static boolean gridView = false;
    /** The currency whose news the news screen shows. */
    public static String currencyCode = "USD";
    public static String currencyName = "";

    public static boolean isLandscape;
    public static boolean isDefaultLandscape;
    public static boolean isLargeScreen;
    public static boolean isXLargeScreen;
    public static boolean disableTallRatio;
    public static boolean use12HourClock;
    public static String appVersionName = "";
    public static int versionCode;
    /** The rate address once built by RateUpdateTask. */
    public static String cachedUrl;
    /** Store builds: the store link and the alternate rate address follow these. */
    public static boolean useAlternateEndpoint;
    public static boolean amazonBuild;
    public static boolean huaweiBuild;
    /** A screen that was left records itself here for the converter's analytics call. */
    public static boolean pendingEvent;
    public static String pendingEventSource;
    /** The graph settings that the screens hand to their graph views (GraphSettings). */
    public static int graphLabelMode;
    public static Object graphFormatter;

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    /**
     * The base address of the rate, graph history and news server, such as
     * "http://127.0.0.1:8080": the "serverUrl" entry of the "Server" preferences, which reset
     * leaves alone; null until it is set (the built-in addresses are hidden).
     */
    public static String serverUrl(Context context) {
        return context.getApplicationContext().getSharedPreferences("Server", Context.MODE_PRIVATE)
                .getString("serverUrl", null);
    }

    public static void load(Context context) {
        SharedPreferences p = prefs(context);
        decimalPlaces = p.getInt("decimalPlaces", 2);
        numberFormatStyle = p.getInt("numberFormatStyle", 0);
        autoUpdateEnabled = p.getBoolean("autoUpdateEnabled", true);
        updateIntervalMillis = p.getInt("updateIntervalMillis", 1800000);
        wifiOnly = p.getBoolean("wifiOnly", false);
        textSizeStyle = p.getInt("textSizeStyle", 0);
        noticeDismissed = p.getBoolean("noticeDismissed", false);
        lastRatePromptTime = p.getLong("lastRatePromptTime", 0L);
        panelsSwapped = p.getBoolean("panelsSwapped", false);
        firstHintDone = p.getBoolean("firstHintDone", false);
        secondHintDone = p.getBoolean("secondHintDone", false);
        thirdHintDone = p.getBoolean("thirdHintDone", false);
        fourthHintDone = p.getBoolean("fourthHintDone", false);
        gridView = p.getBoolean("gridView", false);
        currencyCode = p.getString("currencyCode", "USD");
        currencyName = p.getString("currencyName", "");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = info.versionName != null ? info.versionName : "";
            versionCode = (int) PackageInfoCompat.getLongVersionCode(info);
        } catch (Exception e) {
            appVersionName = "";
            versionCode = 0;
        }
    }

    public static void save(Context context) {
        prefs(context).edit()
                .putInt("decimalPlaces", decimalPlaces)
                .putInt("numberFormatStyle", numberFormatStyle)
                .putBoolean("autoUpdateEnabled", autoUpdateEnabled)
                .putInt("updateIntervalMillis", updateIntervalMillis)
                .putBoolean("wifiOnly", wifiOnly)
                .putInt("textSizeStyle", textSizeStyle)
                .putBoolean("noticeDismissed", noticeDismissed)
                .putLong("lastRatePromptTime", lastRatePromptTime)
                .putBoolean("panelsSwapped", panelsSwapped)
                .putBoolean("firstHintDone", firstHintDone)
                .putBoolean("secondHintDone", secondHintDone)
                .putBoolean("thirdHintDone", thirdHintDone)
                .putBoolean("fourthHintDone", fourthHintDone)
                .putBoolean("gridView", gridView)
                .putString("currencyCode", currencyCode)
                .putString("currencyName", currencyName)
                .apply();
    }

    /** Clears the stored settings and loads the defaults. */
    public static void reset(Context context) {
        prefs(context).edit().clear().apply();
        load(context);
    }

    /**
     * Keeps the content of a wide view in a centred column at most maxWidth pixels wide, by
     * padding both sides whenever the view is laid out.
     */
    public static void limitContentWidth(View view, int maxWidth) {
        if (view == null) return;
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int side = Math.max(0, (right - left - maxWidth) / 2);
            if (v.getPaddingLeft() != side || v.getPaddingRight() != side) {
                v.setPadding(side, v.getPaddingTop(), side, v.getPaddingBottom());
            }
        });
    }
}
