/*
 * Runs the main converter screen. onCreate loads stored settings and currency data and builds the
 * views, splitting them into two side panels when the inflated layout contains a landscape side
 * view. It also wires back handling and window insets. onResume restores the selected currency
 * pair and the saved amount, and onPause writes them back. conversionMode decides which of the two
 * amounts is the source and which is derived through AppUtils.convert, and every recompute ends
 * with a list refresh. Rate fetches run as a background task, with retry and update runnables
 * posted on one main-looper handler. getRateStatus drives the offline banner and the stale-rate
 * and Wi-Fi dialogs.
 */
package com.easy.currency.extra.androary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.PermissionChecker;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;


import com.easy.currency.pro.R;

import java.math.BigDecimal;

import unnamed.ActionClickListener;
import unnamed.ActivityRegistry;
import unnamed.ActivityTracker;
import unnamed.AdGraphController;
import unnamed.AlertDialogs;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BackPressHandler;
import unnamed.CalculatorDisplay;
import unnamed.CalcEntry;
import unnamed.DialogTracker;
import unnamed.ConverterLayout;
import unnamed.CryptoConstants;
import unnamed.CurrencyInfo;
import unnamed.CurrencyGraphPanel;
import unnamed.CurrencyRegistry;
import unnamed.DialogClickListener;
import unnamed.DismissListener;
import unnamed.GlobalLayoutHandler;
import unnamed.InsetsListener;
import unnamed.NoOpClickListener;
import unnamed.ExpressionEditor;
import unnamed.RateUpdateTask;
import unnamed.GraphData;
import unnamed.RunnableTask;
import unnamed.ScreenMetrics;
import unnamed.SelectCurrencySheet;
import unnamed.SharedHelpers;
import unnamed.SheetListener;
import unnamed.ThemeUtils;
import unnamed.ToolbarSetupRunnable;
import unnamed.UsageTracker;
import unnamed.VariantHolder;

/**
 * Main activity.
 */
public class CurrencyConverter extends Activity implements SheetListener {
    /**
     * Main-looper handler created in onCreate. Every delayed action, retry and update runnable of
     * this screen is posted here, and onDestroy removes them all at once.
     */
    public Handler handler;
    /**
     * Receives back presses through onBackPressed. On API 33 and later it is also bound to the
     * platform back-invoked dispatcher in onCreate.
     */
    public OnBackPressedDispatcher backDispatcher;
    /**
     * Callback registered with backDispatcher in onCreate. onDestroy removes it from the
     * dispatcher.
     */
    public BackPressHandler backCallback;

    /**
     * Created at the end of onCreate. onDestroy dismisses the alert and popup dialogs it holds, if
     * they exist.
     */
    public AlertDialogs dialogManager;

    public CurrencyGraphPanel mainListController;

    /**
     * Source side of the conversion. In refreshConversion, updateConversionDisplay, onPause and
     * onResume, mode 2 makes the to-amount the source and derives the from-amount, while 0 and 1
     * do the reverse. The value is copied to
     * CryptoConstants on pause and read back on resume.
     */
    public int conversionMode = 0;
    /**
     * True only while onCompactWidthChanged has hidden the overlay itself, so the overlay is
     * shown again only when this code hid it.
     */
    public boolean overlayHiddenForCompactWidth;
    /**
     * Current background rate fetch. startRateUpdate checks it for RUNNING so that two fetches
     * never overlap, and onPause cancels it.
     */
    public RateUpdateTask rateTask;
    /**
     * Set when a fetch starts and cleared when it ends: by showUpdateError after a failure, by
     * RateUpdateTask after a success. While it is true, getRateStatus reports 1 and the offline
     * banner stays hidden.
     */
    public boolean updateInProgress;
    /**
     * Kept so that showWifiModeDialog returns early while this dialog is still on screen, instead
     * of stacking a second one.
     */
    public AlertDialog wifiDialog;
    /**
     * Kept so that showStaleRatesDialog returns early while this dialog is still on screen.
     */
    public AlertDialog staleDialog;
    /**
     * Posted by showUpdateError after the configured update interval. It is removed before any
     * repost so it is never queued twice.
     */
    public RunnableTask retryRunnable;
    /**
     * Posted by showUpdateError after 5000 ms. startRateUpdate and onPause remove it so it cannot
     * fire during a running fetch or while paused.
     */
    public RunnableTask rateUpdateRunnable;
    /**
     * elapsedRealtime of the last zoom-graph launch. openZoomGraph uses it to drop taps that come
     * less than 1000 ms apart.
     */
    public long lastZoomOpen;
    /**
     * Status bar background. It is passed to the insets listener, and the landscape panels and
     * overlay are placed BELOW it.
     */
    public View statusBarBg;

    public RelativeLayout converterMainLayout;
    /**
     * The three landscape containers and viewFlipper below are looked up only when
     * AppSettings.isLandscape is true, and they stay null in portrait.
     */
    public RelativeLayout landscapeLeftSide;
    public RelativeLayout landscapeRightSide;
    public RelativeLayout landscapeCurrencyWrapper;
    public RelativeLayout viewFlipper;
    public RelativeLayout headerLayout;
    public RelativeLayout adWrapperGraph;
    public AdGraphController adGraphController;
    /**
     * Overlay that onCompactWidthChanged hides and shows. layoutLandscapePanels re-parents it into a
     * landscape slot.
     */
    public RelativeLayout overlayView;
    public ConverterLayout views;
    /**
     * May be null, so every use in this class checks it first.
     */
    public CalculatorDisplay calculator;
    /**
     * True from onResume until onPause.
     */
    public boolean resumed = false;
    /**
     * Set just before a child activity is started. onResume reads and clears it, so the rating
     * prompt is considered only after returning from such an activity.
     */
    public boolean launchingActivity = false;
    /**
     * Set when the all-currencies picker is opened. onWindowFocusChanged then schedules a rate
     * check each time the window regains focus.
     */
    public boolean pickerMode = false;
    public boolean analyticsPending = false;
    /**
     * Current amounts shown in the two input fields. setFromAmount and setToAmount replace null
     * with 1, so after either call its field is never null.
     */
    public BigDecimal fromAmount;
    public BigDecimal toAmount;
    /**
     * Rates of the current from and to currencies. They are taken from CurrencyInfo.rate on
     * selection and on resume, and createRateInfo reads them.
     */
    public BigDecimal fromRate;
    public BigDecimal toRate;
    /**
     * Zero compared through compareTo in the amount setters, so scale does not matter: "0.00"
     * counts as zero here.
     */
    public final BigDecimal zeroAmount = new BigDecimal("0");
    /**
     * Returned by isMenuLocked.
     */
    public boolean menuLocked = false;
    /** Set while the favourites footer opens the picker in its favourites mode. */
    public boolean editingFavorites;
    /**
     * Width in pixels of each landscape panel, computed in onCreate. It stays 0 in portrait, and
     * that makes ConverterLayout get the full screen width instead.
     */
    public int landscapePanelWidth = 0;
    /**
     * The theme chosen in onCreate, which the calculator takes too.
     */
    public int themeResId;

    /**
     * Static flags shared by all instances. needsReload is set after an upgrade so that the next
     * onResume reloads rates and reapplies the theme. reloadRequested only makes onResume pass
     * true to showGraph.
     */
    public static boolean needsReload, reloadRequested;
    /**
     * Static guard so that the analytics preference is read only once per process, not once per
     * activity instance.
     */
    public static boolean analyticsChecked;

    /**
     * All five conditions must pass: a positive version code, at least 5 launches, engagement plus
     * conversion counts of at least 3, a first launch at least 72 hours ago, and no prompt within
     * the last 45 days. For example, 4 launches returns false whatever the other values are. The
     * 45-day product, 3,888,000,000 ms, is larger than the int maximum, so the L suffix keeps it
     * in long arithmetic.
     */
    public static boolean shouldShowRatingPrompt(){
        if(AppSettings.versionCode <= 0) return false;
        if(CryptoConstants.appStarts < 5) return false;
        if(CryptoConstants.graphOpenCount + CryptoConstants.settingsOpens < 3) return false;
        long now = java.lang.System.currentTimeMillis();
        if(CryptoConstants.firstAppStartDate <= 0 || now - CryptoConstants.firstAppStartDate < 72 * 60 * 60 * 1000L) return false;
        if(AppSettings.lastRatePromptTime > 0 && now - AppSettings.lastRatePromptTime < 45 * 24 * 60 * 60 * 1000L) return false;
        return true;
    }

    public final boolean updateIfConnected() {
        // Drops any pending retry first, so no stale retry fires after this decision. When
        // offline, showUpdateError queues fresh runnables.
        handler.removeCallbacks(retryRunnable);
        // Offline: the error text and the Wi-Fi dialog are shown and false is returned. Online: a
        // fetch starts and true is returned.
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            showUpdateError();
            showWifiModeDialog(false);
            return false;
        } else {
            startRateUpdate();
            return true;
        }
    }

    public final void startRateUpdate() {
        // Returns without doing anything while a fetch is running, so repeated calls do not stack.
        // A finished task is simply replaced.
        if (rateTask != null && rateTask.getStatus() == AsyncTask.Status.RUNNING) return;
        handler.removeCallbacks(rateUpdateRunnable);
        rateTask = new RateUpdateTask(this);
        // The flag must be set before the banner update, so that getRateStatus returns 1 and the
        // banner hides while the fetch runs.
        updateInProgress = true;
        updateOfflineBanner();
        // Runs on the shared thread pool rather than AsyncTask's default serial executor, so the
        // fetch is not queued behind other tasks.
        rateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void hideOverflowButton() {
        // Returns without doing anything before the views exist. onCreate calls this again once
        // ConverterLayout has been built.
        if (views == null) return;
        views.favStarDot.setVisibility(View.GONE);
        views.menuIcon.setContentDescription(views.context.getString(R.string.img_desc_menu_button));
    }

    @Override
    public final void onCurrencySelected(String code) {
        CurrencyInfo info = CurrencyRegistry.findByCode(code);
        // Unknown codes are ignored. selectingCurrencyIndex 0 updates the from side and 1 the to
        // side. Any other value changes neither side, but the display is still recomputed below.
        if (info == null) return;
        if (CryptoConstants.selectingCurrencyIndex == 0) {
            views.setLeftCode(code);
            CryptoConstants.fromCurrency = code;
            fromRate = info.rate;
            views.leftFlag.setBackgroundResource(info.flagResource);
            UsageTracker.of(this);
        } else if (CryptoConstants.selectingCurrencyIndex == 1) {
            views.rightCodeText.setText(code);
            CryptoConstants.toCurrency = code;
            toRate = info.rate;
            views.rightFlag.setBackgroundResource(info.flagResource);
            UsageTracker.of(this);
        }
        // Recomputes the derived amount with the newly selected rate before the list and the
        // last-update line are refreshed.
        updateConversionDisplay();
        String lastUpdate = getString(R.string.last_update);
        getString(R.string.settings_am);
        getString(R.string.settings_pm);
        views.updateMessage.setText(AppUtils.formatTimestamp(-1L, lastUpdate));
        // The graph is refreshed only while it is shown.
        if (CryptoConstants.showGraph)
            mainListController.updateGraphData(true);
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Configuration config = base.getResources().getConfiguration();
        // At or below 1.5 the configuration is left untouched. A system font scale of 2.0 becomes
        // 1.5 in a copied configuration.
        if (config.fontScale <= 1.5f) return;
        // Cap the font scale so the layout still fits
        Configuration capped = new Configuration(config);
        if (capped.fontScale > 1.5f) capped.fontScale = 1.5f;
        // applyOverrideConfiguration only works before resources are first used, which is why this
        // runs in attachBaseContext, ahead of onCreate.
        applyOverrideConfiguration(capped);
    }

    public final int getAvailableBottomHeight() {
        // Returns 0 in landscape or before the layout and views exist. Otherwise it returns the
        // height from the banner offset down to the bottom padding.
        if (AppSettings.isLandscape) return 0;
        if (converterMainLayout == null || views == null || views.rootLayout == null) return 0;
        // A zero-width rect at the bottom of the converter row (rowHeight) in rootView coordinates is converted to
        // converterMainLayout coordinates. For example, height 1000, padding bottom 50 and a
        // converted top of 300 above a padding top of 20 give 650. The result is clamped at 0.
        Rect bannerRect = new Rect(0, views.rowHeight, 0, views.rowHeight);
        converterMainLayout.offsetDescendantRectToMyCoords(views.rootLayout, bannerRect);
        int top = Math.max(converterMainLayout.getPaddingTop(), bannerRect.top);
        return Math.max(0, converterMainLayout.getHeight() - converterMainLayout.getPaddingBottom() - top);
    }

    @Override
    public final void onFavoritesChanged() {
        mainListController.showFavorites();
    }

    @Override
    public final void onCompactWidthChanged(boolean visible) {
        // Returns without doing anything in landscape, or while the overlay or the calculator
        // controller is missing.
        if (overlayView == null || calculator == null || AppSettings.isLandscape) return;
        if (visible) {
            // Hides the overlay only when the calculator is open and the overlay is visible, and
            // records that it did so.
            if (calculator.visible && overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.INVISIBLE);
                overlayHiddenForCompactWidth = true;
            }
        } else if (overlayHiddenForCompactWidth) {
            overlayHiddenForCompactWidth = false;
            if (calculator.visible && overlayView.getVisibility() == View.INVISIBLE) {
                overlayView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final GraphData createRateInfo() {
        long lastUpdate = ThemeUtils.lastUpdateTime;
        // Returns null until a first update time exists and both rates are known. openZoomGraph
        // then leaves the rate extras off the intent.
        if (lastUpdate <= 0 || fromRate == null || toRate == null) {
            return null;
        }
        GraphData result = new GraphData(lastUpdate);
        result.baseCurrency = CryptoConstants.fromCurrency;
        // toPlainString avoids exponent notation, so a rate stored as 1E+3 is written as "1000".
        result.baseRateText = fromRate.toPlainString();
        result.quoteCurrency = CryptoConstants.toCurrency;
        result.quoteRateText = toRate.toPlainString();
        result.calculate();
        return result;
    }

    public final void onAmountEntered(BigDecimal amount) {
        // Modes 0 and 1 store the entered value as the from-amount and derive the to-amount, and
        // mode 2 does the reverse. The derived side passes noZero true, so a converted zero stays
        // zero, while an entered zero becomes 1.
        if (conversionMode != 2) {
            setFromAmount(amount, false);
            setToAmount(AppUtils.convertCurrency(fromAmount,
                    CurrencyRegistry.findByCode(CryptoConstants.fromCurrency),
                    CurrencyRegistry.findByCode(CryptoConstants.toCurrency)), true);
        } else {
            setToAmount(amount, false);
            setFromAmount(AppUtils.convertCurrency(toAmount,
                    CurrencyRegistry.findByCode(CryptoConstants.toCurrency),
                    CurrencyRegistry.findByCode(CryptoConstants.fromCurrency)), true);
        }
        mainListController.showFavorites();
    }

    @Override
    public final void openAllCurrencies(boolean sortMode) {
        launchingActivity = true;
        pickerMode = true;
        startActivity(new Intent(this, AllCurrenciesActivity.class)
                .putExtra("com.easy.currency.extra.androary.SORT_MODE", sortMode));
    }

    @Override
    public final boolean isFavoritesMode() {
        return editingFavorites;
    }

    @Override
    public final boolean isMenuLocked() {
        return menuLocked;
    }

    public final void refreshConversion() {
        // Resets the source side to 1, since a null amount becomes 1, and then derives the other
        // side. Modes 0 and 1 reset the from side and mode 2 the to side. Any other mode only
        // refreshes the list.
        if (conversionMode == 0 || conversionMode == 1) {
            setFromAmount(null, false);
            setToAmount(AppUtils.convertCurrency(fromAmount,
                    CurrencyRegistry.findByCode(CryptoConstants.fromCurrency),
                    CurrencyRegistry.findByCode(CryptoConstants.toCurrency)), true);
        }
        if (conversionMode == 2) {
            setToAmount(null, false);
            setFromAmount(AppUtils.convertCurrency(toAmount,
                    CurrencyRegistry.findByCode(CryptoConstants.toCurrency),
                    CurrencyRegistry.findByCode(CryptoConstants.fromCurrency)), true);
        }
        mainListController.showFavorites();
    }

    public final void scheduleRateCheck() {
        // Posts nothing while AppUtils.isActivityAlive reports the activity as inactive. Otherwise the
        // check is posted rather than run inline.
        if (!AppUtils.isActivityAlive(this)) return;
        handler.post(new ToolbarSetupRunnable(this, (byte) 2));
    }

    /**
     * 1 = rates fresh or updating, 2 = automatic updates off, 3 = no internet, 4 = stale rates
     */
    public final int getRateStatus() {
        // The time is converted to seconds, so the update time is compared in seconds: 86400 s is
        // 24 hours. For example, an update 3600 s ago gives status 1. The checks run in order, so
        // a fresh or running update wins over auto-update being off, and that wins over a missing
        // connection.
        long now = AppUtils.nowMillis() / 1000;
        boolean autoUpdate = AppSettings.autoUpdateEnabled;
        boolean isInternet = AppUtils.isNetworkAvailable(getApplicationContext());
        if (updateInProgress || (now - ThemeUtils.lastUpdateTime < 86400L && ThemeUtils.lastUpdateTime > 0)) {
            return 1;
        } else if (!autoUpdate) {
            return 2;
        } else if (!isInternet) {
            return 3;
        } else {
            return 4;
        }
    }

    public final void updateOfflineBanner() {
        boolean shouldShow = (getRateStatus() != 1);
        // Returns without doing anything when the banner already matches, so a relayout happens
        // only on an actual change.
        if (shouldShow == (views.staleWarningIcon.getVisibility() == View.VISIBLE)) return;
        views.staleWarningIcon.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        views.updateStaleTouchDelegate();
    }

    public final void updateConversionDisplay() {
        // The source amount is left untouched. Mode 2 re-derives the from side and every other
        // mode re-derives the to side.
        if (conversionMode == 2) {
            setFromAmount(AppUtils.convertCurrency(toAmount,
                    CurrencyRegistry.findByCode(CryptoConstants.toCurrency),
                    CurrencyRegistry.findByCode(CryptoConstants.fromCurrency)), true);
        } else {
            setToAmount(AppUtils.convertCurrency(fromAmount,
                    CurrencyRegistry.findByCode(CryptoConstants.fromCurrency),
                    CurrencyRegistry.findByCode(CryptoConstants.toCurrency)), true);
        }
        mainListController.showFavorites();
    }

    public final void showUpdateError() {
        // Both runnables are removed before reposting, so each one is queued at most once. The
        // update runnable always comes back after 5000 ms, and the retry comes back after the
        // configured interval only while auto update is on and the interval is not -1.
        views.updateMessage.setText(getString(R.string.update_wifi_error));
        handler.removeCallbacks(rateUpdateRunnable);
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(rateUpdateRunnable, 5000);
        if (AppSettings.autoUpdateEnabled && AppSettings.updateIntervalMillis != -1) {
            handler.postDelayed(retryRunnable, AppSettings.updateIntervalMillis);
        }
        // Clearing the flag lets getRateStatus report a non-fresh state, so the banner can appear.
        updateInProgress = false;
        updateOfflineBanner();
    }

    public final void layoutLandscapePanels() {
        // The slot is one panel wide and full height, sits on the side given by the swap setting,
        // and lies below the status bar background.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                landscapePanelWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(AppSettings.panelsSwapped ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.BELOW, R.id.status_bar_bg);
        // A view can have only one parent, so the overlay is removed before it is added back with
        // the new parameters.
        converterMainLayout.removeView(overlayView);
        converterMainLayout.addView(overlayView, params);
    }

    @Override
    public final void onBackPressed() {
        // Without a dispatcher, the screen simply finishes.
        if (backDispatcher != null) {
            backDispatcher.onBackPressed();
        } else {
            finish();
        }
    }

    public void onCalculatorButtonClick(View view) {
        // Forwards the pressed calculator key view to the controller, which must already exist at
        // that point.
        calculator.onButtonClick(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Settings, constants and theme data are loaded into static fields here, before any of the
        // code below reads them.
        AppSettings.load(getApplicationContext());
        CryptoConstants.load(getApplicationContext());

        ThemeUtils.load(getApplicationContext());
        // forceDark always picks the dark theme. Otherwise index 1 gives the silver theme, 2 or 3
        // the dark theme, and any other index the default theme. The theme is set before the
        // layout is inflated, so that the layout takes it.
        setTheme(themeResId = ThemeUtils.forceDark ? R.style.MyAppThemeDark : (ThemeUtils.themeIndex == 1) ? R.style.MyAppThemeSilver : (ThemeUtils.themeIndex == 2) ? R.style.MyAppThemeDark : (ThemeUtils.themeIndex == 3) ? R.style.MyAppThemeDark : R.style.MyAppTheme);

        // The layout is inflated before the rest, because landscape mode is detected from
        // whether the inflated resource contains the left-side container.
        setContentView(R.layout.currency_main);
        AppSettings.isLandscape = findViewById(R.id.landscape_left_side) != null;
        super.onCreate(savedInstanceState);
        CryptoConstants.initialized = true;

        // The callback is added before the platform dispatcher is attached. On API 33 and later,
        // the registration is then synced with whether any enabled callback exists.
        backDispatcher = new OnBackPressedDispatcher(null);
        backCallback = new BackPressHandler(this);
        backDispatcher.addCallback(backCallback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backDispatcher.setOnBackInvokedDispatcher(getOnBackInvokedDispatcher());
        }

        // Load the font
        try {
            // If loading fails, the typeface is null, and the font block further down skips all
            // custom typefaces.
            AppUtils.defaultTypeface = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
        } catch (Exception e) {
            AppUtils.defaultTypeface = null;
        }

        CryptoConstants.setLanguage(getString(R.string.language_code));
        AppUtils.initSeparators();

        AppUtils.applyNumberFormat();
        AppSettings.use12HourClock = !DateFormat.is24HourFormat(this);
        AppUtils.updateScreenOrientation(this);

        if (AppSettings.isXLargeScreen)
            CryptoConstants.showGraph = true;

        int layout = getResources().getConfiguration().screenLayout;
        // Display metrics are refreshed and both insets reset to 0. Only API 35 and later fill the
        // insets below, so older devices keep 0.
        ScreenMetrics.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(ScreenMetrics.displayMetrics);
        ScreenMetrics.update();
        ScreenMetrics.topInset = 0;
        ScreenMetrics.bottomInset = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
            int insetTypes = WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout();
            // Insets are read while ignoring visibility, so hidden system bars and cutouts are
            // still counted.
            Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(insetTypes);
            ScreenMetrics.topInset = insets.top;
            ScreenMetrics.bottomInset = insets.bottom;
        }

        // Migrate the text size style stored by older versions
        if (CryptoConstants.lastVersionCode <= 512 && AppSettings.textSizeStyle == 24
                && CryptoConstants.savedTextSize == 26) {
            // The migrated style is saved right away, not left for onPause.
            AppSettings.textSizeStyle = 26;
            AppSettings.save(getApplicationContext());
        }

        ThemeUtils.applyTheme(this);

        // Check once whether analytics data was collected before
        if (!analyticsChecked) {
            // The flag is set before the read, so later instances in the same process skip this
            // block.
            analyticsChecked = true;
            Context appContext = getApplicationContext();
            if (appContext.getApplicationContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                    .getBoolean("analytics_collected_before", false)) {
                UsageTracker.of(appContext);
            }
        }

        // Loading, initializing and saving the currencies all happen under CurrencyRegistry.lock,
        // so other holders of the lock never see a half-built registry.
        synchronized (CurrencyRegistry.lock) {
            ThemeUtils.loadCurrencies(getApplicationContext());

            // initializes the currencies
            CurrencyRegistry.initialize();

            // Right after an upgrade, and only when the permission check passes, the registry is
            // built again and saved.
            if (CryptoConstants.firstRunAfterUpgrade && PermissionChecker.checkSelfPermission(getApplicationContext(), android.Manifest.permission.INTERNET) == PermissionChecker.PERMISSION_GRANTED) {
                CurrencyRegistry.initialize();
                ThemeUtils.saveCurrencies(getApplicationContext());
            }

            CurrencyRegistry.loadRates(getApplicationContext(), false);
            // The selection is refreshed before the popular-currency list is saved from
            // allCurrencies.
            CurrencyRegistry.ensureLoaded(getApplicationContext());
            ThemeUtils.saveCurrencies(getApplicationContext(), CurrencyRegistry.allCurrencies);
        }

        // Create the handler
        handler = new Handler(Looper.getMainLooper());

        // Containers shared by the landscape setup, the insets listener and the theme colors
        // further down.
        converterMainLayout = findViewById(R.id.converterMainLayout);
        statusBarBg = findViewById(R.id.status_bar_bg);
        adWrapperGraph = findViewById(R.id.adWrapperGraph);

        // Set up landscape two-panel layout
        if (AppSettings.isLandscape) {
            // The side panels begin inside converterMainLayout in the layout file. They are
            // removed and re-added below with computed widths.
            landscapeLeftSide = findViewById(R.id.landscape_left_side);
            landscapeRightSide = findViewById(R.id.landscape_right_side);
            landscapeCurrencyWrapper = findViewById(R.id.landscape_currency_view_wrapper);
            viewFlipper = findViewById(R.id.viewFlipper);

            // remove panels from XML layout hierarchy (they start inside converterMainLayout)
            converterMainLayout.removeView(landscapeLeftSide);
            converterMainLayout.removeView(landscapeRightSide);

            // Before API 30 the width is ScreenMetrics.screenWidth. From API 30 on it is the
            // window width minus the left and right system-bar and cutout insets. Either way it is
            // at least 1.
            int soloWidth = (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                    ? Math.max(1, ScreenMetrics.screenWidth)
                    : (Math.max(
                    1,
                    getWindowManager().getCurrentWindowMetrics().getBounds().width()
                            - getWindowManager().getCurrentWindowMetrics()
                            .getWindowInsets()
                            .getInsetsIgnoringVisibility(
                                    WindowInsets.Type.systemBars()
                                            | WindowInsets.Type.displayCutout())
                            .left
                            - getWindowManager().getCurrentWindowMetrics()
                            .getWindowInsets()
                            .getInsetsIgnoringVisibility(
                                    WindowInsets.Type.systemBars()
                                            | WindowInsets.Type.displayCutout())
                            .right));
            // Each panel gets half of what remains after ScreenMetrics.dpToPx(20), and at least 1. For
            // example, soloWidth 2000 with dp(20) at 40 gives 980.
            landscapePanelWidth = Math.max(1, (soloWidth - ScreenMetrics.dpToPx(20)) / 2);

            // The left panel has no alignment rule, so it takes the default left edge. The right
            // panel is aligned right. Both sit below the status bar background.
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                    landscapePanelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftParams.addRule(RelativeLayout.BELOW, R.id.status_bar_bg);
            converterMainLayout.addView(landscapeLeftSide, leftParams);

            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                    landscapePanelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.addRule(RelativeLayout.BELOW, R.id.status_bar_bg);
            converterMainLayout.addView(landscapeRightSide, rightParams);
        }

        // When the converter view replaces the header, the header's background is cleared and its
        // children are swapped for views.rootLayout.
        headerLayout = findViewById(R.id.header_layout);
        // Find all the views and set them up.
        views = (landscapePanelWidth > 0) ? new ConverterLayout(this, landscapePanelWidth) : new ConverterLayout(this, ScreenMetrics.screenWidth);
        if (views.ready)
            headerLayout.setBackgroundResource(0);

        if (views.ready) {
            headerLayout.removeAllViews();
            headerLayout.addView(views.rootLayout);
        }

        // The amount is typed on the built-in calculator, not the system keyboard
        views.leftEdit.setInputType(android.text.InputType.TYPE_NULL);
        // The cursor is hidden, because the amount field is fed by the calculator rather than by
        // typing.
        views.leftEdit.setCursorVisible(false);

        // Keep the converter layout left-to-right for RTL languages
        boolean RTL = getResources().getBoolean(R.bool.is_right_to_left_layout);
        // Only the converter container is forced left-to-right, so the rest of the window keeps
        // the locale's direction.
        if (RTL) {
            findViewById(R.id.converterMainLayout).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // Redraw the app when the width is determined.
        converterMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutHandler(this));

        // From API 35 on, the window draws behind the system bars, and InsetsListener then applies
        // the insets to the layout and the status bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        // Edge-to-edge on API 35+: apply the window insets manually
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(converterMainLayout, new InsetsListener(statusBarBg, this));
        }

        // The controller is built even when the wrapper is missing. Its visibility is set only
        // when the wrapper exists.
        this.adGraphController = new AdGraphController(adWrapperGraph);
        if (adWrapperGraph != null)
            adWrapperGraph.setVisibility(View.GONE);

        // Called now that ConverterLayout exists, so the null guard in hideOverflowButton lets the
        // call through.
        hideOverflowButton();

        // Register this activity
        ActivityRegistry.activities.add(this);

        // Created after the views. onPause and onResume use its list view, menu and graph without
        // null checks.
        mainListController = new CurrencyGraphPanel(this);

        // The calculator sits in its own container over the lists: below the header in portrait,
        // in the panel slot in landscape. It starts closed; a tap on an amount opens it.
        overlayView = new RelativeLayout(this);
        if (AppSettings.isLandscape) {
            layoutLandscapePanels();
        } else {
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlayParams.addRule(RelativeLayout.BELOW, R.id.header_layout);
            converterMainLayout.addView(overlayView, overlayParams);
        }
        calculator = new CalculatorDisplay(this, overlayView, themeResId);
        calculator.converter = this;
        calculator.attachView(overlayView, false, 0);
        calculator.collapse();

        if (CryptoConstants.firstRunAfterUpgrade) {
            // This block runs only on the first start after an upgrade, and the flag is cleared
            // and saved below.
            final Context appContext = getApplicationContext();
            // Take over the text size style after an upgrade
            byte savedTextSize = CryptoConstants.savedTextSize;
            // Saved styles from 0 to 31 are kept, and everything else becomes 0. For example, 12
            // stays 12 while 40 becomes 0. A saved 7 is also reset to 0 just below.
            if (savedTextSize >= 0 && savedTextSize <= 31) {
                AppSettings.textSizeStyle = savedTextSize;
            } else {
                AppSettings.textSizeStyle = 0;
            }
            // reset text size style when upgrading
            if (savedTextSize == 7)
                AppSettings.textSizeStyle = 0;
            // Clearing and saving the flag immediately makes sure this block never runs again for
            // the same upgrade.
            CryptoConstants.firstRunAfterUpgrade = false;
            CryptoConstants.save(appContext);
            AppSettings.save(appContext);

            // Forces a rate reload on the next onResume. A zero update time makes getRateStatus
            // treat the rates as not fresh.
            needsReload = true;
            ThemeUtils.lastUpdateTime = 0L;

            // Action run by the positive button of the uninstall dialog.
            VariantHolder uninstallAction = new VariantHolder(this, (byte) 8);
            PackageManager packageManager = getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent. That
                // exception is caught and ignored, so the dialog appears only when the package is
                // present.
                packageManager.getPackageInfo("com.easy.currency.extra.androary", PackageManager.GET_ACTIVITIES);
                // The free version is still installed: offer to remove it
                AlertDialog.Builder dialog = AlertDialogs.newBuilder(this);
                dialog.setTitle(R.string.uninstall_free_version_dialog_header);
                String body = getString(R.string.uninstall_free_version_dialog_body);
                String body2 = getString(R.string.uninstall_free_version_dialog_body_2);
                // The second paragraph is added after a blank line only when its string is not
                // empty.
                String message = !body2.isEmpty() ? body + "\n\n" + body2 : body;
                dialog.setMessage(message);
                dialog.setNegativeButton(R.string.button_cancel, new NoOpClickListener((byte) 2));
                dialog.setPositiveButton(R.string.button_uninstall, new ActionClickListener(uninstallAction, (byte) 0));
                dialog.create().show();
            } catch (PackageManager.NameNotFoundException e) {
                // free version not installed
            }
        }

        // Text size of the button captions
        byte savedTextSize = CryptoConstants.savedTextSize;
        // Only saved sizes 7, 6 and 3 change the graph text. Size 6: 12 on small screens, 20 on
        // extra-large, 24 otherwise. Size 7: 20 on extra-large, 24 on large, and 12 on small
        // through the next branch. Size 3: 12 on small, 26 on large, 20 on extra-large.
        if (savedTextSize == 7 || savedTextSize == 6 || savedTextSize == 3) {
            int graphTextSize = 24;
            boolean largeScreen = AppSettings.isLargeScreen;
            boolean xLargeScreen = AppSettings.isXLargeScreen;
            if (savedTextSize == 6) {
                if (!largeScreen) {
                    graphTextSize = 12;
                } else if (xLargeScreen) {
                    graphTextSize = 20;
                }
            } else if (savedTextSize == 7 && largeScreen) {
                if (xLargeScreen) {
                    graphTextSize = 20;
                }
            } else if (savedTextSize != 3 || !largeScreen) {
                graphTextSize = 12;
            } else if (!xLargeScreen) {
                graphTextSize = 26;
            } else {
                graphTextSize = 20;
            }
            float size = graphTextSize;
            // Sizes are given in density-independent pixels, so they scale with screen density.
            views.updateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            views.graphText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            views.newsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }

        // Custom fonts are applied only when the typeface loaded and the stored preference allows
        // them.
        if (AppUtils.defaultTypeface != null && CryptoConstants.useCustomFont()) {
            // Set the font to be applied
            views.leftCodeText.setTypeface(AppUtils.defaultTypeface);
            views.rightCodeText.setTypeface(AppUtils.defaultTypeface);
            views.leftEdit.setTypeface(AppUtils.defaultTypeface);
            views.rightEdit.setTypeface(AppUtils.defaultTypeface);
            views.updateText.setTypeface(AppUtils.defaultTypeface);
            views.graphText.setTypeface(AppUtils.defaultTypeface);
            views.newsText.setTypeface(AppUtils.defaultTypeface);
            views.updateMessage.setTypeface(AppUtils.defaultTypeface);
        }

        if (!AppSettings.appVersionName.equals(CryptoConstants.lastVersionName)) {
            // The version name and code are updated only in memory here. They are persisted when
            // onPause saves CryptoConstants. The code only ever moves upward.
            CryptoConstants.lastVersionName = AppSettings.appVersionName;
        }

        if (CryptoConstants.lastVersionCode < AppSettings.versionCode) {
            CryptoConstants.lastVersionCode = AppSettings.versionCode;
        }

        // The container backgrounds follow the theme's lightness. adWrapperGraph is used here
        // without a null check.
        if (ThemeUtils.isLightTheme()) {
            converterMainLayout.setBackgroundColor(Color.WHITE);
            adWrapperGraph.setBackgroundColor(Color.WHITE);
        } else {
            converterMainLayout.setBackgroundColor(Color.BLACK);
            adWrapperGraph.setBackgroundColor(Color.BLACK);
        }

        dialogManager = new AlertDialogs((byte) 1, false);

        // Posted on the main looper, so this action runs about 40 ms after onCreate has returned.
        handler.postDelayed(new ToolbarSetupRunnable(this, (byte) 1), 40);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onDestroy() {
        // The activity is removed from the registry before teardown, so no code that walks the
        // registry reaches a dying instance.
        ActivityRegistry.activities.remove(this);
        if (backCallback != null) {
            // The back callback is removed from its dispatcher so that it does not outlive the
            // activity.
            backCallback.remove();
        }
        // A null token removes every callback and message, including all delayed actions posted by
        // this class.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        super.onDestroy();

        // Dialogs still held after super.onDestroy are dismissed, so no dialog stays attached to
        // the finished window.
        if (dialogManager != null) {
            AlertDialog alertDialog = (AlertDialog) dialogManager.alertDialog;
            if (alertDialog != null)
                alertDialog.dismiss();
            SelectCurrencySheet popupDialog = (SelectCurrencySheet) dialogManager.popupDialog;
            if (popupDialog != null)
                popupDialog.dismiss();
        }
        if (wifiDialog != null)
            wifiDialog.dismiss();
        if (staleDialog != null)
            staleDialog.dismiss();

        // Final release step, run after every dialog has been dismissed.
        DialogTracker.dismissIfOwner(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the settings
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed here and never reaches the default handling.
            openSettings();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest one instead of the
        // launch intent.
        setIntent(intent);
    }

    @Override
    public final void onPause() {
        resumed = false;
        // The calculator is paused first, before amounts and positions are saved.
        if (calculator != null) calculator.pause();

        // If the last visible row is the final item, that row is saved so that the list can reopen
        // at its end. Otherwise the first visible row is saved. For example, with 20 items and row
        // 19 last visible, 19 is saved.
        int scrollPos = mainListController.favList.getLastVisiblePosition();
        if (mainListController.favList.getCount() - 1 == scrollPos) {
            CryptoConstants.listScrollPosition = scrollPos;
        } else {
            CryptoConstants.listScrollPosition = mainListController.favList.getFirstVisiblePosition();
        }

        // Only the source side is saved: the to-amount outside modes 0 and 1, the from-amount
        // otherwise. A null or zero amount is replaced with 1 before it is serialized.
        CryptoConstants.conversionMode = conversionMode;
        if (conversionMode != 0 && conversionMode != 1) {
            if (toAmount == null || SharedHelpers.isNullOrZero(toAmount))
                toAmount = new BigDecimal("1");
            CryptoConstants.savedAmount = AppUtils.plainStringOrZero(toAmount);
        } else {
            if (fromAmount == null || SharedHelpers.isNullOrZero(fromAmount))
                fromAmount = new BigDecimal("1");
            CryptoConstants.savedAmount = AppUtils.plainStringOrZero(fromAmount);
        }
        // Settings, the selection and the currency list are all written while pausing, so a
        // process kill afterward keeps them.
        CryptoConstants.save(getApplicationContext());
        AppSettings.save(getApplicationContext());
        CurrencyRegistry.ensureLoaded(getApplicationContext());
        ThemeUtils.persistPrefs(getApplicationContext());
        ThemeUtils.saveCurrencies(getApplicationContext());
        // A running fetch is cancelled with interruption, and both runnables are removed, so no
        // update work happens while paused.
        if (rateTask != null && rateTask.getStatus() == AsyncTask.Status.RUNNING) {
            rateTask.cancel(true);
        }
        handler.removeCallbacks(retryRunnable);
        handler.removeCallbacks(rateUpdateRunnable);
        // Closes the menu, so the screen comes back in a known state.
        mainListController.menuOpen = false;
        mainListController.menuOverlay.setVisibility(View.GONE);
        mainListController.menuPopup.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set right after super.onResume, before any of the restore work below.
        resumed = true;

        // The menu is closed again here, because its state may have changed while paused.
        mainListController.menuOpen = false;
        mainListController.menuOverlay.setVisibility(View.GONE);
        mainListController.menuPopup.setVisibility(View.GONE);

        hideOverflowButton();
        ActivityTracker.track(this);

        // Reading and clearing the flag together means a single return from a child activity can
        // lead to at most one rating prompt.
        boolean returnedFromActivity = launchingActivity;
        launchingActivity = false;
        // The pending provider event is consumed here, so it is handled only once.
        if (AppSettings.pendingEvent) {
            AppSettings.pendingEvent = false;
            analyticsPending = true;
            String provider = AppSettings.pendingEventSource;
            if (provider == null) provider = "unknown";
            if (pickerMode) provider.concat("_picker");
            analyticsPending = false;
        }
        // The prompt is shown only after returning from a child activity with every condition met,
        // and it is posted with an 800 ms delay.
        if (returnedFromActivity && shouldShowRatingPrompt()) {
            analyticsPending = true;
            handler.postDelayed(new ToolbarSetupRunnable(this, (byte) 3), 800);
        }

        scheduleRateCheck();

        // Either static flag counts as an update for the graph. Only needsReload triggers the
        // reload, the counter update and the theme reapply. Both flags are cleared here.
        boolean reload = needsReload;
        boolean didUpdate = reload || reloadRequested;
        reloadRequested = false;
        if (reload) {
            needsReload = false;
            CurrencyRegistry.loadRates(getApplicationContext(), false);
            if (calculator != null)
                calculator.decimalSeparatorButton.setText(String.valueOf(AppUtils.decimalSeparator));
            ThemeUtils.applyTheme(this);
        }

        mainListController.showFavorites();

        CurrencyInfo fromInfo = CurrencyRegistry.findByCode(CryptoConstants.fromCurrency);
        // If the stored from-currency is unknown or no longer selected, the selection is refreshed
        // and the first selected entry is used instead.
        if (fromInfo == null || !CurrencyRegistry.availableCurrencies.contains(fromInfo)) {
            CurrencyRegistry.ensureLoaded(this);
            fromInfo = (CurrencyInfo) CurrencyRegistry.availableCurrencies.get(0);
            CryptoConstants.fromCurrency = fromInfo.code;
            mainListController.graphView.setCurrencyPair(CryptoConstants.fromCurrency, CryptoConstants.graphRange, CryptoConstants.toCurrency);
        }
        fromRate = fromInfo.rate;
        views.leftFlag.setBackgroundResource(fromInfo.flagResource);

        CurrencyInfo toInfo = CurrencyRegistry.findByCode(CryptoConstants.toCurrency);
        // The same fallback for the to-currency takes the second selected entry, so it needs at
        // least two selected currencies.
        if (toInfo == null || !CurrencyRegistry.availableCurrencies.contains(toInfo)) {
            CurrencyRegistry.ensureLoaded(this);
            toInfo = (CurrencyInfo) CurrencyRegistry.availableCurrencies.get(1);
            CryptoConstants.toCurrency = toInfo.code;
            mainListController.graphView.setCurrencyPair(CryptoConstants.fromCurrency, CryptoConstants.graphRange, CryptoConstants.toCurrency);
        }
        toRate = toInfo.rate;
        views.rightFlag.setBackgroundResource(toInfo.flagResource);

        views.setLeftCode(CryptoConstants.fromCurrency);
        views.rightCodeText.setText(CryptoConstants.toCurrency);

        conversionMode = CryptoConstants.conversionMode;
        // A missing or empty saved amount gives 1. Otherwise it is parsed, with "1" as the
        // fallback.
        BigDecimal amountValue = (CryptoConstants.savedAmount == null || CryptoConstants.savedAmount.isEmpty()) ? new BigDecimal("1") : AppUtils.parseDecimalOrDefault(CryptoConstants.savedAmount, "1");

        // The saved amount goes back to the side it was taken from in onPause, and the other side
        // is derived from it.
        if (conversionMode != 0 && conversionMode != 1) {
            setToAmount(amountValue, false);
            setFromAmount(AppUtils.convertCurrency(toAmount,
                    CurrencyRegistry.findByCode(CryptoConstants.toCurrency),
                    CurrencyRegistry.findByCode(CryptoConstants.fromCurrency)), true);
        } else {
            setFromAmount(amountValue, false);
            setToAmount(AppUtils.convertCurrency(fromAmount,
                    CurrencyRegistry.findByCode(CryptoConstants.fromCurrency),
                    CurrencyRegistry.findByCode(CryptoConstants.toCurrency)), true);
        }

        if (fromAmount == null) {
            setFromAmount(new BigDecimal("1"), false);
            setToAmount(AppUtils.convertCurrency(fromAmount,
                    CurrencyRegistry.findByCode(CryptoConstants.fromCurrency),
                    CurrencyRegistry.findByCode(CryptoConstants.toCurrency)), true);

            converterMainLayout.requestFocus();
            mainListController.showFavorites();
        }

        // Recomputes the derived side after every currency and amount has been restored.
        updateConversionDisplay();

        // In landscape, the graph, the button layout and the panel order are restored in this
        // order. swapPanels lays out the buttons again after it re-parents the panels.
        mainListController.toggleView(CryptoConstants.showGraph, didUpdate);
        layoutCurrencyButtons();
        swapPanels();

        String lastUpdate = getString(R.string.last_update);
        getString(R.string.settings_am);
        getString(R.string.settings_pm);
        views.updateMessage.setText(AppUtils.formatTimestamp(-1L, lastUpdate));

        // With auto update on, the banner stays hidden until a failed fetch calls showUpdateError.
        // With it off, the banner can show right away.
        updateInProgress = AppSettings.autoUpdateEnabled;
        updateOfflineBanner();

        // Posted on the handler, so this action runs about 50 ms after onResume has returned.
        handler.postDelayed(new ToolbarSetupRunnable(this, (byte) 4), 50);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // end() jumps running animations to their final values, so the state saved below reflects
        // a settled layout.
        if (calculator != null) {
            if (calculator.openAnimator != null)
                calculator.openAnimator.end();
            if (calculator.closeAnimator != null)
                calculator.closeAnimator.end();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key finishes the calculator animations at once, so the user never acts on a
        // view that is still moving.
        if (calculator != null) {
            if (calculator.openAnimator != null)
                calculator.openAnimator.end();
            if (calculator.closeAnimator != null)
                calculator.closeAnimator.end();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // After the picker closes, the window regains focus and the rates are checked again.
        if (hasFocus && pickerMode) {
            scheduleRateCheck();
        }
    }

    public final void setFromAmount(BigDecimal amount, boolean noZero) {
        // A null amount becomes 1, and so does a zero amount unless noZero is true. For example,
        // "0.00" with noZero false is shown as 1. The cursor is moved to the start of the field.
        fromAmount = amount;
        if (amount == null || (amount.compareTo(zeroAmount) == 0 && !noZero)) {
            fromAmount = new BigDecimal("1");
        }
        views.leftEdit.setText(AppUtils.formatDecimal(fromAmount));
        views.leftEdit.setSelection(0);
    }

    public final void setToAmount(BigDecimal amount, boolean noZero) {
        // Applies the same null and zero rules as setFromAmount, but to the to-field.
        toAmount = amount;
        if (amount == null || (amount.compareTo(zeroAmount) == 0 && !noZero)) {
            toAmount = new BigDecimal("1");
        }
        views.rightEdit.setText(AppUtils.formatDecimal(toAmount));
        views.rightEdit.setSelection(0);
    }

    // Places the left and right panels in landscape mode according to the swap setting.
    public final void swapPanels() {
        // Returns without doing anything in portrait, where the side panels do not exist.
        if (!AppSettings.isLandscape) return;

        // Focus is cleared before the focused view can be detached from its panel.
        View focused = getCurrentFocus();
        if (focused != null) focused.clearFocus();

        // Swapped: the currency wrapper goes left and the flipper right. Otherwise the reverse.
        // Both panels are emptied first, because each child can have only one parent.
        if (AppSettings.panelsSwapped) {
            landscapeLeftSide.removeAllViews();
            landscapeRightSide.removeAllViews();
            landscapeLeftSide.addView(landscapeCurrencyWrapper);
            landscapeRightSide.addView(viewFlipper);
        } else {
            landscapeLeftSide.removeAllViews();
            landscapeRightSide.removeAllViews();
            landscapeLeftSide.addView(viewFlipper);
            landscapeRightSide.addView(landscapeCurrencyWrapper);
        }
        layoutCurrencyButtons();
    }

    public final void layoutCurrencyButtons() {
        // Returns without doing anything in portrait. The button width is a quarter of
        // views.width, and the height is the row height minus the vertical padding. For example,
        // row height 140 with 10 + 10 padding gives 120, an icon of 85 (120 / 1.4) and a margin of
        // 6 (8% of the icon).
        if (!AppSettings.isLandscape) return;
        if (AppSettings.panelsSwapped) {
            int allButtonWidth = views.width / 4;
            int allButtonHeight = (int) (views.rowHeight - (views.arrowBounds.y + views.arrowBounds.height));
            // Swapped layout: no alignment rule is added, so the button and its icon take the
            // default left edge.
            RelativeLayout.LayoutParams allLp = new RelativeLayout.LayoutParams(allButtonWidth, allButtonHeight);
            views.container.removeView(views.menuButtonWrapper);
            views.container.addView(views.menuButtonWrapper, allLp);

            int iconSize = (int) (allButtonHeight / 1.4f);
            RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
            iconLp.setMargins((int) (iconSize * 0.08f), 0, 0, 0);
            views.menuButtonWrapper.removeView(views.menuIcon);
            views.menuButtonWrapper.addView(views.menuIcon, iconLp);

            // The badge and the swap button are brought to front so that they draw over the button
            // that was just re-added.
            views.favStarDot.bringToFront();
            views.changeArrowWrapper.bringToFront();
        } else {
            int allButtonWidth = views.width / 4;
            int allButtonHeight = (int) (views.rowHeight - (views.arrowBounds.y + views.arrowBounds.height));
            RelativeLayout.LayoutParams allLp = new RelativeLayout.LayoutParams(allButtonWidth, allButtonHeight);
            // Default layout: both the button and its icon are aligned right.
            allLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            views.container.removeView(views.menuButtonWrapper);
            views.container.addView(views.menuButtonWrapper, allLp);

            int iconSize = (int) (allButtonHeight / 1.4f);
            RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
            iconLp.setMargins((int) (iconSize * 0.08f), 0, 0, 0);
            views.menuButtonWrapper.removeView(views.menuIcon);
            views.menuButtonWrapper.addView(views.menuIcon, iconLp);

            views.favStarDot.bringToFront();
            views.changeArrowWrapper.bringToFront();
        }
    }

    public final void openZoomGraph() {
        // Uses the monotonic clock, so changes to the wall clock cannot bypass the one-second
        // guard.
        long now = SystemClock.elapsedRealtime();
        // Ignore repeated taps within one second
        if (now - lastZoomOpen < 1000) return;
        lastZoomOpen = now;
        UsageTracker.of(this);
        Intent intent = new Intent(this, ZoomGraph.class);

        GraphData info = createRateInfo();
        // Rate extras are added only when createRateInfo has data. The base rate is always sent as
        // "1" with the computed quote rate.
        if (info != null) {
            intent.putExtra("base_rate", "1");
            intent.putExtra("quote_rate", info.value.toPlainString());
            intent.putExtra("last_update_timestamp", info.timestamp);
        }
        // Marks the launch so that onResume knows it is returning from a child activity.
        launchingActivity = true;
        startActivity(intent);
    }

    public final void openCalculatorWithAmount(BigDecimal newAmount) {
        // Returns without doing anything when the controller is missing or busy. Otherwise the
        // calculator is shown first.
        if (calculator == null || calculator.busy) return;
        calculator.restore();
        ExpressionEditor state = calculator.calculatorState;
        // Only a nonzero amount resets the calculator: its state and entries are cleared, a
        // CalcEntry holding the amount is pushed and made current, and the result is
        // marked as shown. A null or zero amount skips all of this and only refreshes the display.
        if (newAmount != null && newAmount.compareTo(BigDecimal.ZERO) != 0) {
            state.mode = 0;
            state.reset();
            CalcEntry entry = new CalcEntry(state, newAmount);
            state.currentToken = entry;
            state.addToken(entry);
            state.awaitingReset = true;
            state.cursorEnd = -1;
            state.cursorPosition = -1;
        }
        calculator.refreshDisplay();
        // The selection is cleared again after refreshDisplay, and on the calculator the controller
        // holds at that moment.
        ExpressionEditor current = calculator.calculatorState;
        current.cursorEnd = -1;
        current.cursorPosition = -1;
        calculator.updateButtons();
    }

    /**
     * The from and to currencies change places, with their rates and flags. The source amount
     * stays in its field and the other side is derived again.
     */
    public final void swapCurrencies() {
        String from = CryptoConstants.fromCurrency;
        CryptoConstants.fromCurrency = CryptoConstants.toCurrency;
        CryptoConstants.toCurrency = from;
        BigDecimal rate = fromRate;
        fromRate = toRate;
        toRate = rate;
        views.setLeftCode(CryptoConstants.fromCurrency);
        views.rightCodeText.setText(CryptoConstants.toCurrency);
        CurrencyInfo fromInfo = CurrencyRegistry.findByCode(CryptoConstants.fromCurrency);
        CurrencyInfo toInfo = CurrencyRegistry.findByCode(CryptoConstants.toCurrency);
        if (fromInfo != null) views.leftFlag.setBackgroundResource(fromInfo.flagResource);
        if (toInfo != null) views.rightFlag.setBackgroundResource(toInfo.flagResource);
        updateConversionDisplay();
        if (CryptoConstants.showGraph)
            mainListController.updateGraphData(true);
    }

    public final void openSettings() {
        // The launch is marked so that onResume treats the return as coming back from a child
        // activity.
        UsageTracker.of(this);
        Intent intent = new Intent(this, Settings.class);
        launchingActivity = true;
        startActivity(intent);
    }

    public final void showStaleRatesDialog(boolean autoDisabled) {
        // Returns early while a stale-rates dialog is showing or while the activity is inactive.
        if (staleDialog != null && staleDialog.isShowing()) return;
        if (!AppUtils.isActivityAlive(this)) return;

        String msg;
        // The message and the positive button depend on the reason. With auto update off, the user
        // is asked to turn it on. Otherwise the button retries the update.
        if (autoDisabled) {
            msg = getString(R.string.stale_rates_auto_off_message,
                    getString(R.string.text_init_update_text));
        } else {
            msg = getString(R.string.stale_rates_failing_message);
        }
        AlertDialog.Builder dialog = AlertDialogs.newBuilder(this);
        dialog.setTitle(R.string.stale_rates_title);
        String lastUpdate = getString(R.string.last_update);
        getString(R.string.settings_am);
        getString(R.string.settings_pm);
        msg += "\n\n" + AppUtils.formatTimestamp(-1L, lastUpdate);
        if (autoDisabled) {
            msg += "\n\n" + getString(R.string.stale_rates_turn_on_question);
        }
        dialog.setMessage(msg);
        if (autoDisabled) {
            dialog.setPositiveButton(R.string.button_turn_on, new DialogClickListener(this, (byte) 0));
        } else {
            dialog.setPositiveButton(R.string.button_retry, new DialogClickListener(this, (byte) 1));
        }
        dialog.setNegativeButton(R.string.button_cancel, new NoOpClickListener((byte) 0));
        staleDialog = dialog.create();
        // The dismiss listener is attached before show, so it sees every way the dialog can close.
        staleDialog.setOnDismissListener(new DismissListener(this, (byte) 0));
        staleDialog.show();
    }

    /**
     * Shows a dialog warning about the WiFi-only mode, with buttons:
     * "Load anyway", "Disable WiFi mode", "Cancel".
     *
     * @param includeLastUpdate true to append the last-update timestamp to the message
     */
    public final void showWifiModeDialog(boolean includeLastUpdate) {
        // Returns early while the Wi-Fi dialog is showing or while the activity is inactive.
        if (wifiDialog != null && wifiDialog.isShowing()) return;
        if (!AppUtils.isActivityAlive(this)) return;

        String msg = getString(R.string.wifi_mode_dialog_message);
        // The last-update line is added after a blank line only when the caller asks for it.
        if (includeLastUpdate) {
            String lastUpdate = getString(R.string.last_update);
            getString(R.string.settings_am);
            getString(R.string.settings_pm);
            msg += "\n\n" + AppUtils.formatTimestamp(-1L, lastUpdate);
        }
        AlertDialog.Builder dialog = AlertDialogs.newBuilder(this);
        dialog.setTitle(R.string.wifi_mode_dialog_title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(R.string.button_load_anyway, new DialogClickListener(this, (byte) 2));
        dialog.setNegativeButton(R.string.button_disable_wifi_mode, new DialogClickListener(this, (byte) 3));
        NoOpClickListener cancelListener = new NoOpClickListener((byte) 1);
        // The neutral Cancel button comes beside the positive and negative buttons.
        dialog.setNeutralButton(R.string.button_cancel, cancelListener);
        wifiDialog = dialog.create();
        wifiDialog.setOnDismissListener(new DismissListener(this, (byte) 1));
        wifiDialog.show();

        // Make all three buttons multi-line
        for (int which : new int[]{ DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE }) {
            // Button lookup runs after show(). A missing button is skipped.
            TextView button = wifiDialog.getButton(which);
            if (button != null) {
                // setSingleLine(false) also clears the transformation method, so the method is
                // read first and restored afterward. Each button can then wrap onto at most two
                // lines.
                TransformationMethod method = button.getTransformationMethod();
                button.setSingleLine(false);
                button.setMaxLines(2);
                // Restore the transformation method explicitly
                button.setTransformationMethod(method);
            }
        }
    }

}
