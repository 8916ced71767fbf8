/*
 * Shows a list of news items for the currency code held in AppSettings, and keeps the items, the
 * cached currency, the loading state and the selection flag in a NewsViewModel so they survive
 * recreation. onCreate builds the views and either reuses the view model's items or calls
 * loadNews. loadNews cancels any running NewsLoadTask, clears the list unless the cached data
 * matches the request, and then either reports a missing connection or starts a new task.
 * populateList and showError switch the screen between the list and the error panel. Selection
 * mode swaps the toolbar icon and menu items, and the currency picker sheet changes the currency
 * through selectCurrency.
 */
package com.easy.currency.extra.androary;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easy.currency.pro.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import unnamed.ActionClickListener;
import unnamed.AdBanner;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BackPressCallback;
import unnamed.ClickListener;
import unnamed.CryptoConstants;
import unnamed.CurrencyInfo;
import unnamed.CurrencyRegistry;
import unnamed.DeferredAction;
import unnamed.DialogTracker;
import unnamed.DismissCallback;
import unnamed.ErrorLog;
import unnamed.InfoClickListener;
import unnamed.NewsAdapter;
import unnamed.NewsItem;
import unnamed.NewsLoadTask;
import unnamed.NewsViewModel;
import unnamed.NoOpClickListener;
import unnamed.ReloadListener;
import unnamed.ScreenMetrics;
import unnamed.SelectCurrencySheet;
import unnamed.SheetListener;
import unnamed.ThemeUtils;

/**
 * News activity for currency-related news.
 * Fetches and displays latest news for the selected currency.
 */
@SuppressWarnings("WeakerAccess")
public class NewsActivity extends AppCompatActivity implements SheetListener {

    public static final int DEFAULT_FLAGS = 0;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public NewsAdapter adapter;
    public NewsViewModel viewModel;
    public ProgressBar progressBar;
    public View errorState;
    public TextView errorTitle;
    public TextView errorText;
    public TextView retryButton;
    public TextView disableWifiButton;
    public MaterialToolbar toolbar;

    // Toolbar state
    public Drawable navigationIcon;
    /**
     * Captured in onCreate from the toolbar's up arrow, so that exitSelectionMode can put the icon
     * and its description back after enterSelectionMode replaces them with a close icon.
     */
    public CharSequence navigationDescription;

    // Dialogs
    public AlertDialog nothingToShareDialog;
    /**
     * Both dialogs are built on first use, reused after that, and dismissed in onDestroy.
     */
    public AlertDialog infoDialog;
    // Cached menu to store current state of options menu
    public Menu optionsMenu;

    public MenuItem setCurrencyItem;
    public MenuItem shareItem;
    public MenuItem shareSelectionItem;
    public MenuItem selectAllItem;
    public MenuItem infoItem;

    public AdBanner adContainer;
    /**
     * Points at viewModel.items once onCreate or resetList has run, so clearing the view model's
     * list in place also empties this one.
     */
    public ArrayList<NewsItem> newsList;
    /**
     * The last task started by loadNews. It is cancelled when a newer load starts or the activity
     * is destroyed, but only while it is PENDING or RUNNING.
     */
    public NewsLoadTask loadTask;

    // Currency picker sheet
    public SelectCurrencySheet pickerDialog;
    /**
     * Restored from the bundle and set by openAllCurrencies. When it is true, onResume and
     * onWindowFocusChanged post the deferred action.
     */
    public boolean pickerOpen;
    /**
     * Restored from the bundle and saved again in onSaveInstanceState. onResume clears it and then
     * checks that the selected currency is still available.
     */
    public boolean returningFromManagement;
    /**
     * Read in onResume together with pickerOpen to decide whether the deferred action runs.
     */
    public boolean pickerReturning;

    /**
     * True from onResume until onPause.
     */
    public boolean resumed;
    /**
     * Enabled by enterSelectionMode and disabled by exitSelectionMode, so it only receives back
     * presses while items are being selected.
     */
    public BackPressCallback backCallback;

    // Current selection mode
    public boolean selectionMode = false;
    /**
     * Recomputed by updateSelectionCount, which counts the items whose selected flag is set.
     * clearSelection sets it back to zero.
     */
    public int selectedCount = 0;

    // State for loading
    public boolean loading = false;
    /**
     * Set in onCreate from the view model's flag when cached items are reused. onCreateOptionsMenu
     * consumes it once, because enterSelectionMode does nothing until optionsMenu exists.
     */
    public boolean pendingSelectionMode = false;

    // Currency picker state
    public TextView currencyTextView = null;

    /**
     * Used by openAllCurrencies. The result goes to a ReloadListener, the same type that handles
     * swipe-to-refresh.
     */
    public final ActivityResultLauncher<Intent> launcher;
    /**
     * showError sets this to false. The no-connection path in loadNews sets it to true afterwards,
     * at the same time as it shows disableWifiButton.
     */
    public boolean errorShown;

    {
        // Register the activity result launcher before the activity is started.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ReloadListener(NewsActivity.this));
        errorShown = false;
    }

    /**
     * The order matters here: the theme is applied before setContentView, and the view model is
     * obtained before the list and adapter are built from its items.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with this activity as the lifecycle owner. The exitSelectionMode call further
        // down disables it until selection mode starts.
        backCallback = new BackPressCallback(this, (byte) 2);
        this.getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Apply saved display refresh rate before setting content view
        AppUtils.updateScreenOrientation(this);

        // Configure basic app properties
        AppSettings.load(this);

        ThemeUtils.loadPrefs(getApplicationContext());

        // Apply theme based on night mode and colors
        if (ThemeUtils.isDarkTheme() || ThemeUtils.isSystemDark()) {
            setTheme(R.style.MyAppThemeDark_News);
        } else {
            setTheme(R.style.MyAppTheme_News);
        }

        // This call comes after setTheme so that the layout inflates with the chosen light or dark
        // style.
        setContentView(R.layout.activity_news);

        ViewModelStore store = this.getViewModelStore();
        MutableCreationExtras creationExtras = new MutableCreationExtras(this.getDefaultViewModelCreationExtras());

        // The provider reads from the activity's ViewModelStore, so a configuration change hands
        // back the same NewsViewModel together with its items and flags.
        ViewModelProvider provider = new ViewModelProvider(store, this.getDefaultViewModelProviderFactory(), creationExtras);

        viewModel = provider.get(NewsViewModel.class);

        // Restore instance state
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState. Without a bundle,
            // both flags keep their default of false.
            pickerOpen = savedInstanceState.getBoolean("news.currencyPicker");
            returningFromManagement = savedInstanceState.getBoolean("news.currencyManagementReturn");
        }

        // Prepare window (edge-to-edge, window features)
        AppUtils.updateScreenOrientation(this);

        // Configure toolbar
        toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.news_action_bar_title));
            // These are read after setDisplayHomeAsUpEnabled(true), so they hold the up arrow that
            // exitSelectionMode restores later.
            navigationIcon = toolbar.getNavigationIcon();
            navigationDescription = toolbar.getNavigationContentDescription();
        }

        // Initialize views
        progressBar = (ProgressBar) findViewById(R.id.news_download_progressbar);
        errorState = findViewById(R.id.news_error_state);
        errorTitle = (TextView) findViewById(R.id.news_error_title);
        errorText = (TextView) findViewById(R.id.news_error_text);
        retryButton = (TextView) findViewById(R.id.news_error_retry_button);
        disableWifiButton = (TextView) findViewById(R.id.news_error_disable_wifi_button);
        retryButton.setOnClickListener(new ActionClickListener(this, (byte) 0));
        disableWifiButton.setOnClickListener(new ActionClickListener(this, (byte) 1));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.news_swipe_refresh);
        swipeRefresh.setOnRefreshListener(new ReloadListener(this));
        Integer primaryColor = com.google.android.material.color.MaterialColors.getColorOrNull(this, R.attr.colorPrimary);
        // Falls back to a fixed ARGB colour when the theme does not resolve colorPrimary. The
        // background colour below uses the same approach.
        swipeRefresh.setColorSchemeColors(primaryColor != null ? primaryColor.intValue() : 0xFF0061A6);
        Integer backgroundColor = com.google.android.material.color.MaterialColors.getColorOrNull(this, R.attr.colorSurfaceContainerHigh);
        swipeRefresh.setProgressBackgroundColorSchemeColor(backgroundColor != null ? backgroundColor.intValue() : 0xFFE6E8EE);
        // On a fresh instance recyclerView is still null here, so this call returns without
        // changes. It runs again once the list is shown.
        updateRefreshEnabled();

        // Ad banner setup
        RelativeLayout adWrapper = (RelativeLayout) findViewById(R.id.news_ad_wrapper);
        // The wrapper is kept by the AdBanner and then hidden. The null check covers layouts that
        // lack the wrapper.
        adContainer = new AdBanner(adWrapper);
        if (adWrapper != null) {
            adWrapper.setVisibility(View.GONE);
        }

        // Recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter gets the view model's own list, so items that survived a rotation can be
        // shown without a reload.
        newsList = viewModel.items;

        adapter = new NewsAdapter(this, newsList);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Apply max width for scalable devices
        AppSettings.limitContentWidth(this.recyclerView, this.getResources().getDimensionPixelSize(R.dimen.content_column_max_width));

        // optionsMenu is still null at this point. This call therefore disables the back callback
        // and resets the title and navigation icon, then stops before it reaches the menu items.
        exitSelectionMode();

        // Load news for current currency
        String currencyCode = AppSettings.currencyCode;
        // Check if we can reuse cached data
        boolean restoredReady = false;
        // Cached items are reused only when the current code equals cachedCurrency and the list is
        // not empty. For example, with cachedCurrency "EUR" holding 10 items, the code "EUR"
        // reuses them, while "USD" clears them and loads again.
        if (currencyCode == null) {
            restoredReady = false;
        } else if (currencyCode.equals(viewModel.cachedCurrency) && !viewModel.items.isEmpty()) {
            restoredReady = true;
        }
        if (!restoredReady) {
            viewModel.items.clear();
            viewModel.cachedCurrency = null;
            viewModel.selectionMode = false;
            restoredReady = false;
        } else {
            newsList = viewModel.items;
            // viewModel.selectionMode records whether selection mode was on before recreation. It is
            // read here, before anything can clear it, and applied once the menu exists.
            this.pendingSelectionMode = viewModel.selectionMode;
            // Passing false keeps the current scroll position. selectionMode is still false on
            // this new instance, so the selection mode is not cleared here.
            populateList(false);
            restoredReady = true;  // Show content immediately!
        }
        // Restore loading state from ViewModel
        if (this.viewModel.loading) {
            // If a load was running for the same currency while cached items were shown, the
            // reload keeps those items. Otherwise loadNews clears them. loadTask is null on a new
            // instance, so loadNews starts a new task without cancelling anything.
            boolean cachedFallback = currencyCode != null && currencyCode.equals(this.viewModel.loadingCurrency)
                                  && this.viewModel.showingCached
                                  && restoredReady;
            loadNews(cachedFallback, false);
        } else if (!restoredReady) {
            // No load was in progress and there was nothing to reuse, so a full load starts with
            // the connection check.
            loadNews(false, false);
        }

        // Setup keyboard/navigation insets for fullscreen apps
        ScreenMetrics.applyWindowInsets(this, findViewById(R.id.news_layout), findViewById(R.id.appBarLayout));
        // Only on API 35 and above do the progress bar and the error panel each get their own
        // insets listener. The loop bound of 2 matches the array's length.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View[] overlayViews = new View[]{this.progressBar, this.errorState};
            for (int i = 0; i < 2; ++i) {
                ViewCompat.setOnApplyWindowInsetsListener(overlayViews[i], new ErrorLog((byte) 10));
            }
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news, menu);
        this.optionsMenu = menu;
        this.shareItem = menu.findItem(R.id.action_share);
        this.shareSelectionItem = menu.findItem(R.id.action_share_selection);
        this.selectAllItem = menu.findItem(R.id.action_select_all);
        this.infoItem = menu.findItem(R.id.action_info);
        this.setCurrencyItem = menu.findItem(R.id.action_set_currency);
        // Now that the menu exists, this call puts the menu items in their normal, non-selection
        // state and refreshes whether share is enabled.
        exitSelectionMode();
        // Restore selection mode after rotation
        if (this.pendingSelectionMode) {
            // The flag is cleared before entering selection mode, so a later menu rebuild does not
            // restore the selection again. enterSelectionMode still does nothing if the list is
            // empty.
            pendingSelectionMode = false;
            enterSelectionMode();
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // Open windows are dismissed before super.onDestroy so that none of them outlive the
        // activity.
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
        pickerDialog = null;
        if (this.loadTask != null ) {
            AsyncTask.Status status = this.loadTask.getStatus();
            // A finished task is left alone. cancel(true) also allows the running work to be
            // interrupted.
            if (status == AsyncTask.Status.RUNNING || status == AsyncTask.Status.PENDING) {
                this.loadTask.cancel(true);
            }
        }
        if (this.nothingToShareDialog != null) {
            nothingToShareDialog.dismiss();
        }
        if (this.infoDialog != null) {
            infoDialog.dismiss();
        }
        DialogTracker.dismissIfOwner(this);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_set_currency) {
            showCurrencyPicker();
            return true;
        } else if (id == R.id.action_share_selection) {
            // Without selection mode or with nothing selected, the event is still consumed and
            // nothing is shared.
            if (this.selectionMode && this.selectedCount != 0) {
                String currencyCode = AppSettings.currencyCode;
                String currencyName = AppSettings.currencyName;
                // The registry's name takes priority over the stored name when the code is found.
                CurrencyInfo info = CurrencyRegistry.findByCode(currencyCode);
                if (info != null) {
                    currencyName = info.name;
                }
                // Selected items are collected in list order, so they are shared in the order they
                // are shown.
                ArrayList<NewsItem> selected = new ArrayList<>();
                for (NewsItem item : this.newsList) {
                    if (item.selected) {
                        selected.add(item);
                    }
                }
                // The title reads, for example, "<news title>: Euro (EUR)". It also serves as the
                // chooser's title and subject extras.
                String shareTitle = getString(R.string.news_action_bar_title)
                                 + ": "
                                 + currencyName
                                 + " ("
                                 + currencyCode
                                 + ")";
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                StringBuilder shareText = new StringBuilder(shareTitle);
                shareText.append("\n\n");
                for (NewsItem item : selected) {
                    shareText.append(item.title).append("\n");
                    shareText.append(item.source).append("\n");
                    // Html.fromHtml turns the summary's markup into plain text. Each shared block
                    // is the title, the source, the summary followed by " · " and the date, then
                    // the link and a blank line.
                    shareText.append(Html.fromHtml(item.summary, Html.FROM_HTML_MODE_LEGACY)).append(" · ").append(item.date).append("\n");
                    shareText.append(item.link).append("\n\n");
                }
                // Build flags decide which store text and link end the message. They are checked
                // in order, so the first flag that is set wins.
                if (AppSettings.amazonBuild) {
                    shareText.append(getString(R.string.share_rates_body_amazon)).append("http://www.amazon.com/gp/mas/dl/android?p=com.easy.currency.extra.androary");
                } else if (AppSettings.huaweiBuild) {
                    shareText.append(getString(R.string.share_rates_body_huawei)).append("appmarket://details?id=com.easy.currency.extra.androary.huawei");
                } else {
                    shareText.append(getString(R.string.share_rates_body)).append("https://play.google.com/store/apps/details?id=com.easy.currency.extra.androary");
                }
                // These strings are the values of Intent.EXTRA_TEXT, EXTRA_TITLE and
                // EXTRA_SUBJECT.
                shareIntent.putExtra("android.intent.extra.TEXT", shareText.toString());
                shareIntent.putExtra("android.intent.extra.TITLE", shareTitle);
                shareIntent.putExtra("android.intent.extra.SUBJECT", shareTitle);
                String dialogTitle = getString(R.string.news_share_button_label) + "\u2026";
                Intent chooserIntent = Intent.createChooser(shareIntent, dialogTitle);
                // Leaving selection mode clears every item's flag. The shared text has already
                // been built from the selected list, so it is not affected.
                exitSelectionMode();
                startActivity(chooserIntent);
                return true;
            }
            return true;
        } else if (id == R.id.action_share) {
            // Check if there is content to share
            if (this.newsList == null || this.newsList.isEmpty()) {
                // When the list is empty, a dialog is shown instead of entering selection mode,
                // and only while the activity is alive.
                if (AppUtils.isActivityAlive(this)) {
                    if (this.nothingToShareDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.news_nothing_to_share_title);
                        builder.setMessage(R.string.news_nothing_to_share_message);
                        builder.setPositiveButton(getString(R.string.close), new NoOpClickListener((byte) 3));
                        this.nothingToShareDialog = builder.create();
                    }
                    nothingToShareDialog.show();
                }
            } else {
                // Old flags are cleared first so that every share selection starts empty.
                // updateSelectionCount then hides share-selection while the count is zero.
                clearSelection();
                enterSelectionMode();
            }
            return true;
        } else if (id == R.id.action_select_all) {
            if (!this.selectionMode) {
                return true;
            } else if (this.newsList == null || this.newsList.isEmpty()) {
                return true;
            } else {
                // This toggles between all and none. For example, with 3 of 5 selected, newValue
                // is true and all 5 become selected; with 5 of 5 selected, all are cleared.
                boolean newValue = this.selectedCount != this.newsList.size();
                for (NewsItem item : this.newsList) {
                    item.selected = newValue;
                }
                updateSelectionCount();
                // adapter.items is the same list as newsList after populateList or resetList, so
                // every row is rebound with its new flag.
                adapter.notifyItemRangeChanged(0, adapter.items.size());
                return true;
            }
        } else if (id == R.id.action_info) {
            if (AppUtils.isActivityAlive(this)) {
                if (this.infoDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.news_info_dialog_title));
                    builder.setMessage(getString(R.string.news_info_dialog_message));
                    builder.setPositiveButton(R.string.close, new InfoClickListener(this, (byte) 1));
                    this.infoDialog = builder.create();
                }
                infoDialog.show();
            }
            return true;
        } else if (id == android.R.id.home) {
            // The home button goes through the dispatcher, so in selection mode the enabled
            // backCallback handles the close icon.
            this.getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        this.resumed = false;
        // Settings are saved on every pause, so changes made in the picker persist even if the
        // process ends.
        AppSettings.save(this);
        CryptoConstants.save(this);
        super.onPause();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem currencyItem = menu.findItem(R.id.action_set_currency);
        // The currency item uses a custom action view. Without one, the default handling is used
        // and nothing is cached.
        View actionView = currencyItem.getActionView();
        if (actionView == null) {
            return super.onPrepareOptionsMenu(menu);
        }
        // The text view is cached here. Until this first runs, setCurrencyText returns without
        // doing anything.
        this.currencyTextView = (TextView) actionView.findViewById(R.id.news_currency_textview);
        setCurrencyText(AppSettings.currencyCode);
        // A click on a custom action view is not routed to onOptionsItemSelected, so it gets its
        // own listener.
        actionView.setOnClickListener(new ClickListener(this, currencyItem, (byte) 2));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        // Returning from currency management: make sure the selected currency
        // is still available, otherwise switch to the first available one.
        if (returningFromManagement) {
            // Cleared first so that the check below runs only once for each return from currency
            // management.
            returningFromManagement = false;
            CurrencyInfo info = CurrencyRegistry.findByCode(AppSettings.currencyCode);
            // The currency counts as deleted when the code is unknown or its info is no longer in
            // availableCurrencies.
            boolean currencyDeleted = info == null ? true : !CurrencyRegistry.availableCurrencies.contains(info);
            if (currencyDeleted) {
                CurrencyRegistry.ensureLoaded(this);
                if (!CurrencyRegistry.availableCurrencies.isEmpty()) {
                    // Falls back to the first available currency, which triggers a reload because
                    // the code changes. With an empty list, the old code is kept.
                    selectCurrency(((CurrencyInfo) CurrencyRegistry.availableCurrencies.get(0)).code);
                }
            }
            if (AppSettings.pendingEvent) {
                AppSettings.pendingEvent = false;
                pickerReturning = true;
                String source = AppSettings.pendingEventSource;
                if (source == null) {
                    source = "unknown";
                }
                source = source + "_picker";
                pickerReturning = false;
            }
            // This path returns early, so the first-resume and pending-event handling below is
            // skipped.
            runDeferredAction();
            return;
        }
        // With no picker activity, the first resume only records firstResume. Later resumes mark a
        // pending event with the source "news".
        if (!pickerOpen && !pickerReturning) {
            // Handle first resume - just set the flag and return
            if (!CryptoConstants.firstResume) {
                CryptoConstants.firstResume = true;
                return;
            }
            AppSettings.pendingEvent = true;
            AppSettings.pendingEventSource = "news";
        } else {
            runDeferredAction();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // If the picker sheet is showing during a configuration change but pickerOpen is false,
        // true is saved anyway, so the new instance starts with pickerOpen set.
        boolean isPickerOpen = this.pickerOpen;
        if (!isPickerOpen) {
            if (isChangingConfigurations()) {
                if (pickerDialog != null) {
                    isPickerOpen = pickerDialog.isShowing();
                }
            }
        }
        outState.putBoolean("news.currencyPicker", isPickerOpen);
        outState.putBoolean("news.currencyManagementReturn", returningFromManagement);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // During a configuration change the sheet is not dismissed here, and onDestroy dismisses
        // it later. When the activity is simply left, the sheet is dismissed and its reference
        // dropped.
        if (!isChangingConfigurations()) {
            if (this.pickerDialog != null) {
                pickerDialog.dismiss();
            }
            this.pickerDialog = null;
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The deferred action is posted only when focus returns while the picker is marked open.
        if (hasFocus && pickerOpen) {
            runDeferredAction();
        }
    }

    /**
     * Hides the progress indicators and leaves selection mode, because the items may have changed.
     * It then binds newsList and shows either the list or the empty-state panel.
     */
    public final void populateList(final boolean resetScroll) {
        progressBar.setVisibility(View.GONE);
        if (this.swipeRefresh != null) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
        if (this.selectionMode) {
            exitSelectionMode();
        }
        adapter.items = newsList;
        adapter.notifyDataSetChanged();
        // An empty result is shown through showError, which also clears the loading flags.
        if (newsList.isEmpty()) {
            showError(R.string.news_empty_title, getString(R.string.news_empty_message));
        } else {
            errorState.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (resetScroll) {
                recyclerView.scrollToPosition(0);
            }
            // This runs after the recycler becomes visible, because updateRefreshEnabled checks
            // its visibility.
            updateRefreshEnabled();
            updateShareItem();
        }
    }

    public final void showError(int stringRes, final String errorMsg) {
        // Stop animation on error
        this.loading = false;
        // Clearing the view model's flags stops a recreated instance from resuming a load that has
        // ended (see onCreate).
        viewModel.loading = false;
        viewModel.loadingCurrency = null;
        progressBar.setVisibility(View.GONE);
        if (swipeRefresh != null) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
        // The list is hidden, so updateRefreshEnabled below turns off pull-to-refresh, and the
        // retry button is the way out of this state.
        recyclerView.setVisibility(View.GONE);
        errorTitle.setText(stringRes);
        errorText.setText(errorMsg);
        retryButton.setVisibility(View.VISIBLE);
        // The flag and the disable-wifi button are reset on every error. Callers that need them,
        // such as loadNews with no connection, set them again after this call.
        errorShown = false;
        disableWifiButton.setVisibility(View.GONE);
        ViewCompat.setAccessibilityPaneTitle(errorState, getString(stringRes));
        errorState.setVisibility(View.VISIBLE);
        updateRefreshEnabled();
        updateShareItem();
    }

    public final void resetList() {
        // Leaving selection mode first clears the flags of the items that are about to be removed.
        if (this.selectionMode) {
            exitSelectionMode();
        }
        // The view model's list is cleared in place, so newsList and the adapter share the empty
        // list and the cache no longer names a currency.
        viewModel.items.clear();
        viewModel.cachedCurrency = null;
        viewModel.selectionMode = false;
        newsList = viewModel.items;
        if (adapter != null) {
            adapter.items = newsList;
            adapter.notifyDataSetChanged();
        }
        updateRefreshEnabled();
        updateShareItem();
    }

    public final void loadNews(boolean hasNews, boolean offlineMode) {
        // Only one task runs at a time. A pending or running one is cancelled before the new
        // request is set up.
        if (this.loadTask != null) {
            AsyncTask.Status status = this.loadTask.getStatus();
            if (status == AsyncTask.Status.RUNNING || status == AsyncTask.Status.PENDING) {
                this.loadTask.cancel(true);
            }
        }

        String currencyCode = AppSettings.currencyCode;

        // Determine if current data already matches this request.
        // When true, the cached data is kept instead of being reset.
        boolean sameRequest = (hasNews && (currencyCode == null ? false : currencyCode.equals(viewModel.cachedCurrency)))
                           && !viewModel.items.isEmpty();

        // For example, with hasNews true, code "EUR", cachedCurrency "EUR" and 8 cached items, the
        // list is kept. If any of these fails, the list is cleared before loading.
        if (!sameRequest) {
            resetList();
        }

        // offlineMode skips the network check altogether.
        boolean noConnection = !offlineMode && !AppUtils.isNetworkAvailable(this.getApplicationContext());
        if (noConnection) {
            loading = false;
            viewModel.loading = false;
            viewModel.loadingCurrency = null;
            if (this.swipeRefresh != null) {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
            // When cached items are still shown, a snackbar with a retry action appears and the
            // list stays. The method returns before any task starts.
            if (sameRequest) {
                if (newsList != null && !newsList.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.news_content), R.string.graph_error_WIFI, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    {
                        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        if (textView != null) {
                            textView.setMaxLines(4);
                        }
                    }
                    // The snackbar text may wrap to 4 lines, and the retry action uses its own
                    // listener.
                    snackbar.setAction(R.string.button_retry, new ActionClickListener(this, (byte) 2));
                    ViewCompat.setOnApplyWindowInsetsListener(snackbarView, new ErrorLog((byte) 9));
                    snackbar.show();
                    return;
                }
            }
            // With nothing to keep, the list is cleared and the error panel is shown. The two
            // lines that follow must come after showError, because showError resets both.
            resetList();
            showError(R.string.news_download_error_title, getString(R.string.graph_error_WIFI));
            errorShown = true;
            disableWifiButton.setVisibility(View.VISIBLE);
            return;
        }
        // These flags let a recreated activity know that a load is running, for which currency,
        // and whether cached items were being shown, which onCreate reads.
        viewModel.loading = true;
        viewModel.showingCached = sameRequest;
        viewModel.loadingCurrency = currencyCode;
        // The task gets the application context and the currency code as it stands at this moment.
        this.loadTask = new NewsLoadTask(getApplicationContext(), this, currencyCode);
        this.loadTask.execute(new String[0]);
    }

    public final void setCurrencyText(String currencyCode) {
        // Returns without effect until onPrepareOptionsMenu has cached the text view.
        if (this.currencyTextView == null) {
            return;
        }
        this.currencyTextView.setText(currencyCode);
        // The content description goes on the action view itself, so screen readers announce the
        // code with its label.
        View parent = (View) this.currencyTextView.getParent();
        parent.setContentDescription(getString(R.string.pick_currency) + ": " + currencyCode);
    }

    public final void enterSelectionMode() {
        // Three preconditions apply: an action bar, an inflated menu and at least one item. If any
        // is missing, nothing changes.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null || this.optionsMenu == null) {
            return;
        }
        if (this.newsList == null || this.newsList.isEmpty()) {
            return;
        }
        this.selectionMode = true;
        viewModel.selectionMode = true;
        backCallback.setEnabled(true);
        updateRefreshEnabled();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The close icon replaces the up arrow. Because backCallback is now enabled, pressing it
        // leaves selection mode.
        toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        toolbar.setNavigationContentDescription(R.string.news_close_selection);
        // The normal items are hidden. Whether share-selection is visible is decided by
        // updateSelectionCount from the count.
        setCurrencyItem.setVisible(false);
        infoItem.setVisible(false);
        shareItem.setVisible(false);
        selectAllItem.setVisible(true);
        updateSelectionCount();
        // Every row is rebound so it can show its selection state.
        adapter.notifyItemRangeChanged(0, adapter.items.size());
    }

    public final void exitSelectionMode() {
        // This can run before the menu exists: it updates the state and the toolbar, and stops
        // before it touches any menu item.
        backCallback.setEnabled(false);
        // Item flags and the view model's flag are cleared only when selection mode was active.
        if (this.selectionMode) {
            clearSelection();
            viewModel.selectionMode = false;
        }
        this.selectionMode = false;
        updateRefreshEnabled();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.news_action_bar_title));
        // Puts back the icon and description captured in onCreate.
        toolbar.setNavigationIcon(this.navigationIcon);
        toolbar.setNavigationContentDescription(this.navigationDescription);
        if (this.optionsMenu == null) {
            return;
        }
        shareItem.setVisible(true);
        shareSelectionItem.setVisible(false);
        selectAllItem.setVisible(false);
        setCurrencyItem.setVisible(true);
        infoItem.setVisible(true);
        updateShareItem();
        adapter.notifyItemRangeChanged(0, adapter.items.size());
    }

    public final void updateRefreshEnabled() {
        // Returns early while the views are not bound yet.
        if (this.swipeRefresh == null || this.recyclerView == null) {
            return;
        }
        // Pull-to-refresh works only while the list is visible and no items are being selected.
        swipeRefresh.setEnabled(!this.selectionMode && recyclerView.getVisibility() == View.VISIBLE);
    }

    public final void updateShareItem() {
        if (this.shareItem == null) {
            return;
        }
        // In selection mode the share item is hidden, so its enabled state is left until
        // exitSelectionMode calls this again.
        if (this.selectionMode) {
            return;
        }
        // Share is enabled only when no load is running and the list has items.
        boolean isEnabled = !this.loading && this.newsList != null && !this.newsList.isEmpty();
        shareItem.setEnabled(isEnabled);
    }

    public final void updateSelectionCount() {
        // Outside selection mode the count and the title are left unchanged.
        if (!this.selectionMode) {
            return;
        }
        // The count is rebuilt by scanning the list. For example, 2 selected out of 6 gives a
        // title with 2 and shows share-selection; 6 of 6 switches the select-all label to
        // deselect.
        this.selectedCount = 0;
        for (NewsItem item : this.newsList) {
            if (item.selected)
                this.selectedCount++;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.news_selected_count, this.selectedCount));
        }
        if (this.shareSelectionItem != null) {
            shareSelectionItem.setVisible(selectedCount > 0);
        }
        if (this.selectAllItem == null) {
            return;
        }
        // An empty list never counts as all selected, which keeps 0 == 0 from choosing the
        // deselect label.
        boolean allSelected = !this.newsList.isEmpty() && this.selectedCount == this.newsList.size();
        selectAllItem.setTitle(allSelected ? R.string.news_deselect_all : R.string.news_share_checkbox_label);
    }

    public final void clearSelection() {
        // The adapter is not notified here. Callers rebind the rows themselves afterwards.
        this.selectedCount = 0;
        if (this.newsList != null) {
            for (NewsItem item : this.newsList) {
                item.selected = false;
            }
        }
    }

    public final void runDeferredAction() {
        // Posting to the decor view runs the action later on the main thread, after the current
        // lifecycle or focus callback has returned.
        getWindow().getDecorView().post(new DeferredAction(this, (byte) 14));
    }

    // --- Currency Picker ---

    @Override
    public final void onCurrencySelected(String code) {
        // A code picked in the sheet goes through the same path as any other currency change.
        selectCurrency(code);
    }

    @Override
    public final String currentCurrencyCode() {
        // The sheet reads the current code straight from the shared settings.
        return AppSettings.currencyCode;
    }

    @Override
    public final void openAllCurrencies(boolean sortMode) {
        Intent intent = new Intent(this, AllCurrenciesActivity.class)
            .putExtra("com.easy.currency.extra.androary.SORT_MODE", sortMode);
        // The sheet is opened again when the user comes back.
        pickerOpen = true;
        // The result comes back to the ReloadListener registered in the instance initializer.
        launcher.launch(intent);
    }

    public final void showCurrencyPicker() {
        // Ignored when the activity is finishing or the sheet is already showing, so only one
        // sheet exists at a time.
        if (!AppUtils.isActivityAlive(this) || (pickerDialog != null && pickerDialog.isShowing())) {
            return;
        }
        // Translations are loaded before the sheet is built.
        CurrencyRegistry.loadTranslations(getApplicationContext(), true);
        SelectCurrencySheet sheet;
        if (!AppUtils.isActivityAlive(this)) {
            sheet = null;
        } else {
            sheet = new SelectCurrencySheet(this, this);
            sheet.show();
        }
        pickerDialog = sheet;
        // A dismiss listener is attached to every sheet that was actually created.
        if (pickerDialog != null) {
            pickerDialog.setOnDismissListener(new DismissCallback(this, (byte) 2));
        }
    }

    public final void selectCurrency(String currencyCode) {
        // An unknown code is ignored and the settings are left unchanged.
        CurrencyInfo currencyInfo = CurrencyRegistry.findByCode(currencyCode);
        if (currencyInfo == null) {
            return;
        }
        // The comparison is made before the setting is overwritten, so it reflects the previous
        // code.
        boolean wasCurrent = currencyCode.equals(AppSettings.currencyCode);

        AppSettings.currencyCode = currencyCode;
        AppSettings.currencyName = currencyInfo.name;

        // The settings are saved right away rather than waiting for onPause.
        AppSettings.save(this);
        setCurrencyText(currencyCode);

        // Only a change of code reloads. For example, with "EUR" current, picking "EUR" only
        // refreshes the text, while "USD" calls loadNews(false, false), which clears the list and
        // fetches again.
        if (!wasCurrent) {
            loadNews(false, false);
        }
    }

}
