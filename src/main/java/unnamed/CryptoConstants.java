package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The converter's own state, all static: the chosen pair and amount, the graph range and view,
 * the list position, the version seen last, the usage counters and the language. load and save
 * keep it in the "CryptoConstants" preferences; the app-start counters live in CurrencyApp's
 * "AppData" preferences, which load reads too. SALT is the licence obfuscator's salt.
 */
public abstract class CryptoConstants {
    public static final byte[] SALT = {
            -46, 65, 30, -128, -103, -57, 74, -64, 51, 88,
            -95, -45, 77, -117, -36, -113, -11, 32, -64, 89};

    public static String fromCurrency = "EUR";
    public static String toCurrency = "USD";
    /** The source amount as plain text; empty means 1. */
    public static String savedAmount = "";
    public static int conversionMode = 0;
    public static boolean showGraph = false;
    /** The graph range id, 0 to 6 (AppUtils.RANGE_LABELS); 2 is one month. */
    public static int graphRange = 2;
    public static int listScrollPosition = 0;
    public static byte savedTextSize = 0;
    public static int lastVersionCode = 0;
    public static String lastVersionName = "";
    public static boolean firstRunAfterUpgrade = true;
    public static int appStarts = 0;
    public static long firstAppStartDate = 0L;
    public static int settingsOpens = 0;
    public static int graphOpenCount = 0;

    /** The language code of the running resources (R.string.language_code). */
    public static byte languageId = 0;
    /** Which side the currency sheet picks for: 0 from, 1 to. */
    public static int selectingCurrencyIndex = 0;
    /** Set on the first resume of the settings, zoom and news screens in the process. */
    public static boolean settingsResumed;
    public static boolean resumedOnce;
    public static boolean firstResume;
    public static boolean initialized;

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("CryptoConstants", Context.MODE_PRIVATE);
    }

    public static void load(Context context) {
        SharedPreferences p = prefs(context);
        fromCurrency = p.getString("fromCurrency", "EUR");
        toCurrency = p.getString("toCurrency", "USD");
        savedAmount = p.getString("savedAmount", "");
        conversionMode = p.getInt("conversionMode", 0);
        showGraph = p.getBoolean("showGraph", false);
        graphRange = p.getInt("graphRange", 2);
        listScrollPosition = p.getInt("listScrollPosition", 0);
        savedTextSize = (byte) p.getInt("savedTextSize", 0);
        lastVersionCode = p.getInt("lastVersionCode", 0);
        lastVersionName = p.getString("lastVersionName", "");
        firstRunAfterUpgrade = p.getBoolean("firstRunAfterUpgrade", true);
        settingsOpens = p.getInt("settingsOpens", 0);
        graphOpenCount = p.getInt("graphOpenCount", 0);
        SharedPreferences appData = context.getApplicationContext().getSharedPreferences("AppData", Context.MODE_PRIVATE);
        synchronized (CryptoConstants.class) {
            appStarts = appData.getInt("appStarts", 0);
            firstAppStartDate = appData.getLong("firstAppStartDate", 0L);
        }
    }

    public static void save(Context context) {
        prefs(context).edit()
                .putString("fromCurrency", fromCurrency)
                .putString("toCurrency", toCurrency)
                .putString("savedAmount", savedAmount)
                .putInt("conversionMode", conversionMode)
                .putBoolean("showGraph", showGraph)
                .putInt("graphRange", graphRange)
                .putInt("listScrollPosition", listScrollPosition)
                .putInt("savedTextSize", savedTextSize)
                .putInt("lastVersionCode", lastVersionCode)
                .putString("lastVersionName", lastVersionName)
                .putBoolean("firstRunAfterUpgrade", firstRunAfterUpgrade)
                .putInt("settingsOpens", settingsOpens)
                .putInt("graphOpenCount", graphOpenCount)
                .apply();
    }

    /** Takes the numeric language code of the resources; text that is no number gives 0. */
    public static void setLanguage(String code) {
        try {
            languageId = (byte) Integer.parseInt(code.trim());
        } catch (Exception e) {
            languageId = 0;
        }
    }

    /**
     * The bundled font covers Latin, Greek and Cyrillic only: Arabic (7), the Chinese, Japanese
     * and Korean codes (10, 11, 12, 24, 26), Bengali (23), Hindi (25), Hebrew (28), Thai (31) and
     * Persian (92) keep the system font.
     */
    public static boolean useCustomFont() {
        switch (languageId) {
            case 7: case 10: case 11: case 12: case 23: case 24: case 25: case 26: case 28: case 31: case 92:
                return false;
            default:
                return true;
        }
    }
}
