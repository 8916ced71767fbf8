package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The theme, the user's currency lists and the stored rates, all static.
 * <ul>
 * <li>Theme ("ThemeUtils" preferences): themeIndex 0 blue, 1 silver, 2 dark, 3 blue dark;
 * forceDark follows the system's night mode and overrides the choice.</li>
 * <li>Currency lists ("CurrencyLists" preferences): primaryCodes, the active currencies in their
 * order, visibleCodes, the favourites, and orderChanged, set while the user's order differs from
 * the alphabetical one (CurrencyRegistry then keeps it).</li>
 * <li>Rates ("CurrencyRates" preferences): each currency's rate as plain text under its code, and
 * lastUpdateTime, in seconds.</li>
 * </ul>
 */
public abstract class ThemeUtils {
    public static int themeIndex = 0;
    public static boolean forceDark = false;

    public static ArrayList<String> primaryCodes = new ArrayList<>();
    public static ArrayList<String> visibleCodes = new ArrayList<>();
    public static boolean orderChanged = false;
    /** Newly activated currencies go to the top of the active list instead of the end. */
    public static boolean newestFirst = false;

    /** Seconds since the epoch of the last rate update; 0 before the first. */
    public static long lastUpdateTime = 0L;
    /** The "last update" line as last shown. */
    public static String lastUpdateText = "";

    public static final String DEFAULT_CODES = "EUR,USD,GBP,JPY,CHF,CAD,AUD,CNY";
    public static final String DEFAULT_VISIBLE = "EUR,USD,GBP,JPY";

    public static SharedPreferences prefs(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Loads the theme choice and reads the system's night mode. */
    public static void load(Context context) {
        themeIndex = prefs(context, "ThemeUtils").getInt("theme", 0);
        forceDark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void saveTheme(Context context) {
        prefs(context, "ThemeUtils").edit().putInt("theme", themeIndex).apply();
    }

    public static boolean isDarkTheme() {
        return forceDark || themeIndex == 2 || themeIndex == 3;
    }

    public static boolean isLightTheme() {
        return !isDarkTheme();
    }

    public static boolean isSilverTheme() {
        return !forceDark && themeIndex == 1;
    }

    /** The plain dark theme, chosen or forced (blue dark is the other dark theme). */
    public static boolean isDark() {
        return forceDark || themeIndex == 2;
    }

    public static boolean isBlueDark() {
        return !forceDark && themeIndex == 3;
    }

    public static boolean isSystemDark() {
        return forceDark;
    }

    /** Dark system-bar icons on the light themes, light ones on the dark themes. */
    public static void applyTheme(Activity activity) {
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(isLightTheme());
        controller.setAppearanceLightNavigationBars(isLightTheme());
    }

    public static ArrayList<String> splitCodes(String text) {
        ArrayList<String> codes = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            codes.addAll(Arrays.asList(text.split(",")));
        }
        return codes;
    }

    /** Reads the active and favourite currency codes and the custom-order flag. */
    public static void loadPrefs(Context context) {
        SharedPreferences p = prefs(context, "CurrencyLists");
        primaryCodes = splitCodes(p.getString("primaryCodes", DEFAULT_CODES));
        visibleCodes = splitCodes(p.getString("visibleCodes", DEFAULT_VISIBLE));
        orderChanged = p.getBoolean("orderChanged", false);
    }

    /** Stores the registry's active and favourite lists, in their order, as the code lists. */
    public static void persistPrefs(Context context) {
        ArrayList<String> primary = new ArrayList<>();
        for (Object item : CurrencyRegistry.availableCurrencies) {
            primary.add(((CurrencyInfo) item).code);
        }
        ArrayList<String> visible = new ArrayList<>();
        for (Object item : CurrencyRegistry.visibleCurrencies) {
            visible.add(((CurrencyInfo) item).code);
        }
        primaryCodes = primary;
        visibleCodes = visible;
        prefs(context, "CurrencyLists").edit()
                .putString("primaryCodes", String.join(",", primary))
                .putString("visibleCodes", String.join(",", visible))
                .putBoolean("orderChanged", orderChanged)
                .apply();
    }

    /** Reads the code lists and the time of the stored rates; CurrencyRegistry.loadRates reads the rates. */
    public static void loadCurrencies(Context context) {
        loadPrefs(context);
        lastUpdateTime = prefs(context, "CurrencyRates").getLong("lastUpdateTime", 0L);
    }

    /** The stored rate of a code, or null when none was stored. */
    public static BigDecimal storedRate(Context context, String code) {
        String text = prefs(context, "CurrencyRates").getString(code, null);
        return text == null ? null : AppUtils.parseDecimalOrDefault(text, "0");
    }

    /** Stores the rates of every currency of the registry and the update time. */
    public static void saveCurrencies(Context context) {
        CurrencyRegistry.ensureLoaded(context);
        saveCurrencies(context, CurrencyRegistry.allCurrencies);
    }

    /** Stores the rates of the given currencies (those that have one) and the update time. */
    public static void saveCurrencies(Context context, ArrayList currencies) {
        SharedPreferences.Editor editor = prefs(context, "CurrencyRates").edit();
        if (currencies != null) {
            for (Object item : currencies) {
                CurrencyInfo currency = (CurrencyInfo) item;
                if (currency.rate != null && currency.rate.signum() != 0) {
                    editor.putString(currency.code, AppUtils.plainStringOrZero(currency.rate));
                }
            }
        }
        editor.putLong("lastUpdateTime", lastUpdateTime).apply();
    }

    /** Clears the theme, the currency lists and the stored rates. */
    public static void reset(Context context) {
        prefs(context, "ThemeUtils").edit().clear().apply();
        prefs(context, "CurrencyLists").edit().clear().apply();
        prefs(context, "CurrencyRates").edit().clear().apply();
        themeIndex = 0;
        lastUpdateTime = 0L;
        loadPrefs(context);
    }
}
