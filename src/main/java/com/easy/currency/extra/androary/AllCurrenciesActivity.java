/*
 * Shows every currency in one RecyclerView, which switches between two modes. Browse and search
 * use AllCurrenciesAdapter, while sort mode uses a CurrencySortAdapter with a drag helper.
 * enterSortMode and exitSortMode swap the adapter, the title, the sort back callback and the menu
 * items; onPrepareOptionsMenu derives item visibility from sortMode and searchActive. onPause
 * saves the order, persists settings, reloads the registry and sets pendingRefresh. The next
 * onResume then diffs the browse list, or rebuilds the sort adapter if the set of currency codes
 * changed. When the screen was opened straight into sort mode, leaving sort mode finishes the
 * activity.
 */
package com.easy.currency.extra.androary;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import unnamed.AdGraphController;
import unnamed.AllCurrenciesAdapter;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.DialogTracker;
import unnamed.CryptoConstants;
import unnamed.CurrencyInfo;
import unnamed.CurrencyRegistry;
import unnamed.CurrencySortAdapter;
import unnamed.ClearQueryListener;
import unnamed.GridSpec;
import unnamed.InsetsListener;
import unnamed.ItemComparator;
import unnamed.LayoutListener;
import unnamed.ThemeUtils;
import unnamed.ListDiffCallback;
import unnamed.ModeCallback;
import unnamed.QueryListener;
import unnamed.RecyclerBinding;
import unnamed.ScreenMetrics;
import unnamed.SearchAttachListener;
import unnamed.SearchIndex;
import unnamed.SearchItem;
import unnamed.SnackbarInsets;
import unnamed.SortTouchCallback;
import unnamed.UndoListener;

public class AllCurrenciesActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public RecyclerView recyclerView;
    public AllCurrenciesAdapter currencyAdapter;
    public CurrencySortAdapter sortableAdapter;
    public ItemTouchHelper dragHelper;
    public EditText searchEditText;
    public MenuItem sortMenuItem;
    public MenuItem searchMenuItem;
    public SearchView searchView;
    public Barrier barrier;
    public AdGraphController adController;
    public Snackbar messageBar;

    public boolean searchActive = false;
    public boolean sortMode = false;
    public boolean sortModeIsThePage = false;
    public boolean keyboardVisible = false;
    public boolean pendingRefresh = false;

    // region Lifecycle

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings and the theme store are loaded before the theme is chosen, because the theme
        // choice reads ThemeUtils.
        CryptoConstants.load(this);
        AppSettings.load(this);
        ThemeUtils.load(getApplicationContext());

        boolean darkMode = ThemeUtils.isDarkTheme() || ThemeUtils.isSystemDark();
        // The theme is set before setContentView so the inflated views pick it up.
        setTheme(darkMode ? R.style.MyAppThemeAllCurrencies : R.style.MyAppThemeAllCurrenciesLight);

        setContentView(R.layout.activity_all_currencies);
        AppUtils.updateScreenOrientation(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Keeps the toolbar from handling back itself, which leaves back handling to the
        // dispatcher callbacks registered below.
        toolbar.setBackInvokedCallbackEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.all_currencies_action_bar_title));
            actionBar.setSubtitle(null);
        }

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        CurrencyRegistry.loadTranslations(getApplicationContext(), true);

        // The registry is loaded just before the browse adapter is built.
        currencyAdapter = new AllCurrenciesAdapter(this, recyclerView, AppSettings.isLargeScreen);
        recyclerView.setAdapter(currencyAdapter);

        // Only the small-screen branch installs a LinearLayoutManager here. On large screens the
        // grid binding installs its GridLayoutManager instead.
        if (AppSettings.isLargeScreen) {
            new RecyclerBinding(recyclerView, new GridSpec(), null);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        int columnMaxWidthPx = getResources().getDimensionPixelSize(R.dimen.content_column_max_width);
        AppSettings.limitContentWidth(recyclerView, columnMaxWidthPx);

        // Flag 0 builds the sort-mode callback and flag 1 the search callback, both tied to this
        // activity's lifecycle. enterSortMode and exitSortMode switch sortModeCallback on and off.
        sortModeCallback = new ModeCallback(this, (byte) 0);
        getOnBackPressedDispatcher().addCallback(this, sortModeCallback);

        searchCallback = new ModeCallback(this, (byte) 1);
        getOnBackPressedDispatcher().addCallback(this, searchCallback);

        // On recreation, sortModeIsThePage is restored before enterSortMode, so a later
        // exitSortMode still knows whether to finish. The SORT_MODE extra applies only on a fresh
        // start.
        if (savedInstanceState != null) {
            this.sortModeIsThePage = savedInstanceState.getBoolean("sortModeIsThePage");
            if (savedInstanceState.getBoolean("sortMode")) {
                enterSortMode();
            }
        } else if (getIntent().getBooleanExtra("com.easy.currency.extra.androary.SORT_MODE", false)) {
            this.sortModeIsThePage = true;
            enterSortMode();
        }

        RelativeLayout adWrapper = findViewById(R.id.ad_wrapper);
        this.adController = new AdGraphController(adWrapper);
        // The ad wrapper starts hidden. The controller is built even when the wrapper is null.
        if (adWrapper != null) adWrapper.setVisibility(View.GONE);

        ScreenMetrics.applyWindowInsets(this, findViewById(R.id.all_currencies_wrapper), findViewById(R.id.appBarLayout));

        barrier = findViewById(R.id.content_bottom);

        // Keyboard tracking depends on the SDK level. Below 35 it uses global-layout changes of
        // the wrapper; from 35 it uses window insets on the IME spacer.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View imeWrapper = findViewById(R.id.all_currencies_wrapper);
            imeWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, imeWrapper));
        } else {
            View imeSpacer = findViewById(R.id.ime_spacer);
            ViewCompat.setOnApplyWindowInsetsListener(imeSpacer, new InsetsListener(this, (byte) 0));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu optionsMenu) {
        getMenuInflater().inflate(R.menu.menu_all_currencies, optionsMenu);

        // These menu references are kept for clearSearch and for toggling search state outside the
        // menu.
        searchMenuItem = optionsMenu.findItem(R.id.action_search);
        sortMenuItem = optionsMenu.findItem(R.id.action_sort);
        View actionView = optionsMenu.findItem(R.id.action_search).getActionView();
        searchView = (SearchView) actionView;
        if (searchView != null) {
            searchView.setQueryHint(getText(R.string.all_currencies_search_hint));

            actionView.addOnAttachStateChangeListener(new SearchAttachListener(this, (byte) 0));

            searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchView.setOnQueryTextListener(new QueryListener(this, (byte) 7));

            searchEditText = searchView.findViewById(R.id.search_src_text);
            // Turns off suggestion flags for the query field.
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            searchEditText.setTextAppearance(R.style.AllCurrenciesSearchQuery);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            if (closeButton != null) closeButton.setOnClickListener(new ClearQueryListener(this, (byte) 0));
        }

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        DialogTracker.dismissIfOwner(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Consumed with no further action here.
            return true;
        } else if (id == R.id.action_sort) {
            enterSortMode();
            return true;
        } else if (id == R.id.action_sort_alpha) {
            if (sortableAdapter != null) {
                // Snapshot of the current order, handed to the undo action before the list is
                // changed.
                var previousOrder = new ArrayList<>(sortableAdapter.items);
                // Sort alphabetically while keeping the hint row at the top
                var items = sortableAdapter.items;
                // The hint row is removed, the rest are sorted, and the hint row is put back only
                // if it was present. For example, [hint, JPY, AUD] becomes [hint, AUD, JPY].
                boolean hadHint = items.remove(sortableAdapter.hintItem);
                Collections.sort(items, sortableAdapter.comparator);
                if (hadHint) items.add(0, sortableAdapter.hintItem);
                sortableAdapter.notifyDataSetChanged();
                // Clearing this flag hides the alphabetical item after the menu is invalidated,
                // because onPrepareOptionsMenu requires it to be set.
                ThemeUtils.orderChanged = false;
                sortableAdapter.activity.invalidateOptionsMenu();
                messageBar = Snackbar.make(findViewById(R.id.all_currencies_content), R.string.sorting_order_restored, Snackbar.LENGTH_LONG);
                messageBar.setAction(R.string.undo, new UndoListener(this, previousOrder, (byte) 0));
                ViewCompat.setOnApplyWindowInsetsListener(messageBar.getView(), new SnackbarInsets((byte) 0));
                messageBar.show();
            }
            return true;
        } else if (id == R.id.action_done) {
            exitSortMode();
            return true;
        } else if (id == android.R.id.home) {
            // Home goes through the back dispatcher, so active mode callbacks get the chance to
            // handle it first.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // In sort mode the drag order is saved every time the activity leaves the foreground. This
        // also covers a page-mode exit through finish.
        if (sortMode) sortableAdapter.save(getApplicationContext());

        currencyAdapter.pause();

        // Applies only when the cache holds data but at most one currency is in the list. EUR and
        // USD are then marked selected and enabled, each only if it is found, and added to each
        // list only if not already there, so no duplicates arise.
        boolean needsDefaultEurUsd = CurrencyRegistry.allCurrencies != null
                && !CurrencyRegistry.allCurrencies.isEmpty()
                && CurrencyRegistry.availableCurrencies.size() <= 1;
        if (needsDefaultEurUsd) {
            CurrencyInfo eur = CurrencyRegistry.findByCode("EUR");
            if (eur != null) {
                eur.selected = true;
                eur.visible = true;
                if (!CurrencyRegistry.availableCurrencies.contains(eur)) CurrencyRegistry.availableCurrencies.add(eur);
                if (!CurrencyRegistry.visibleCurrencies.contains(eur)) CurrencyRegistry.visibleCurrencies.add(eur);
            }
            CurrencyInfo usd = CurrencyRegistry.findByCode("USD");
            if (usd != null) {
                usd.selected = true;
                usd.visible = true;
                if (!CurrencyRegistry.availableCurrencies.contains(usd)) CurrencyRegistry.availableCurrencies.add(usd);
                if (!CurrencyRegistry.visibleCurrencies.contains(usd)) CurrencyRegistry.visibleCurrencies.add(usd);
            }
        }

        // Prefs, the cache clear and settings are persisted first. The registry is then rebuilt
        // under the same lock used for clearing the cache.
        ThemeUtils.persistPrefs(this);
        synchronized (CurrencyRegistry.lock) {
            CurrencyRegistry.allCurrencies = null;
        }
        AppSettings.save(this);

        CryptoConstants.save(this);

        synchronized (CurrencyRegistry.lock) {
            ThemeUtils.loadPrefs(this);
            // The registry is cleared, loaded, refreshed and written back to the license cache as
            // one locked step.
            CurrencyRegistry.buildCurrencyList();
            CurrencyRegistry.loadTranslations(getApplicationContext(), true);
            CurrencyRegistry.ensureLoaded(getApplicationContext());
            ThemeUtils.saveCurrencies(getApplicationContext(), CurrencyRegistry.allCurrencies);
        }
        // Tells the next onResume to reconcile the visible list with the reloaded registry.
        pendingRefresh = true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu optionsMenu) {
        // Search is hidden in sort mode, and sort is hidden in sort mode or while searching.
        // Alphabetical sort needs sort mode plus the flag, and done shows only in sort mode.
        optionsMenu.findItem(R.id.action_search).setVisible(!sortMode);
        optionsMenu.findItem(R.id.action_sort).setVisible(!sortMode && !searchActive);
        optionsMenu.findItem(R.id.action_sort_alpha).setVisible(sortMode && ThemeUtils.orderChanged);
        optionsMenu.findItem(R.id.action_done).setVisible(sortMode);
        return super.onPrepareOptionsMenu(optionsMenu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            if (!sortMode) {
                var adapter = currencyAdapter;
                // The query is reused only while search is active and a search view exists.
                var query = searchActive && searchView != null ? searchView.getQuery() : null;
                // The old list is captured before reset so the diff can compare it with the
                // rebuilt list.
                var oldItems = adapter.items;
                adapter.reloadCurrencies();
                if (query != null) {
                    adapter.applyFilterResults(SearchIndex.filterItems(adapter.visibleItems, query));
                    adapter.items = adapter.buildDisplayList();
                }
                // The computed diff is dispatched to the adapter, updating it item by item rather
                // than as one full change.
                DiffUtil.calculateDiff(new ListDiffCallback(oldItems, adapter.items, (byte) 0)).dispatchUpdatesTo(adapter);
                if (adapter.gridMode) adapter.recyclerView.invalidateItemDecorations();
            } else {
                var adapter = sortableAdapter;
                CurrencyRegistry.ensureLoaded(this);
                var loaded = CurrencyRegistry.availableCurrencies;
                HashSet<String> shownCodes = new HashSet<>();
                // Only membership is compared, with headers skipped. A reorder alone does not
                // trigger a rebuild, but adding or removing a currency code does.
                for (SearchItem sortItem : adapter.items) {
                    if (!sortItem.isHint()) shownCodes.add(sortItem.code);
                }
                HashSet<String> registryCodes = new HashSet<>();
                for (Object c : loaded) registryCodes.add(((CurrencyInfo) c).code);
                if (!shownCodes.equals(registryCodes)) {
                    if (messageBar != null) {
                        messageBar.dismiss();
                        messageBar = null;
                    }
                    // Rebuilding replaces the sort adapter and drag helper, scrolls to the start
                    // and refreshes the menu.
                    setupSortAdapter();
                    recyclerView.scrollToPosition(0);
                    invalidateOptionsMenu();
                }
            }
        }
        // Once initialized is already true, each resume records this screen as pending. On the
        // first resume only the flag is set.
        if (CryptoConstants.initialized) {
            AppSettings.pendingEvent = true;
            AppSettings.pendingEventSource = "all_currencies";
        } else {
            CryptoConstants.initialized = true;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreate to restore sort mode and the page flag.
        outState.putBoolean("sortMode", sortMode);
        outState.putBoolean("sortModeIsThePage", sortModeIsThePage);
        super.onSaveInstanceState(outState);
    }

    // endregion

    // region Layout

    public final void setImeVisible(boolean visible) {
        // Repeated reports of the same state return early and cause no relayout.
        if (keyboardVisible == visible) return;
        keyboardVisible = visible;
        // While the keyboard is up, the content bottom follows only the IME spacer. Otherwise it
        // also takes the ad wrapper into account.
        barrier.setReferencedIds(visible ? new int[]{R.id.ime_spacer} : new int[]{R.id.ad_wrapper, R.id.ime_spacer});
        barrier.requestLayout();
    }

    // endregion

    // region Sort mode

    public final void setupSortAdapter() {
        // forSort is the registry's own list, so sorting it here reorders
        // CurrencyRegistry.availableCurrencies in place. It is skipped when alphabetical sorting is
        // enabled.
        CurrencyRegistry.ensureLoaded(this);
        var forSort = CurrencyRegistry.availableCurrencies;
        if (!ThemeUtils.orderChanged) {
            Collections.sort(forSort, new ItemComparator((byte) 0));
        }
        sortableAdapter = new CurrencySortAdapter(this, forSort, AppSettings.isLargeScreen);
        // The previous helper is detached first so that only one drag helper is ever attached to
        // the RecyclerView.
        if (dragHelper != null) dragHelper.attachToRecyclerView(null);
        dragHelper = new ItemTouchHelper(new SortTouchCallback(sortableAdapter));
        dragHelper.attachToRecyclerView(recyclerView);
        sortableAdapter.touchHelper = dragHelper;
        recyclerView.setAdapter(sortableAdapter);
    }

    public final void clearSearch() {
        // Both the field found in onCreateOptionsMenu and the search view's own editor are
        // emptied. The cursor moves to the end and the pending query is reset before the view
        // collapses.
        if (searchEditText != null) searchEditText.setText("");
        if (searchView != null) {
            searchEditText.setText("");
            searchEditText.setSelection(searchEditText.length());
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();
        }
        if (searchMenuItem != null) searchMenuItem.collapseActionView();
    }

    public final void enterSortMode() {
        // Calling this twice does nothing. Search is cleared before the adapter is swapped, so
        // sort mode always starts without a query.
        if (sortMode) return;
        currencyAdapter.pause();
        clearSearch();
        sortMode = true;
        setupSortAdapter();
        recyclerView.scrollToPosition(0);
        var actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(getString(R.string.sort_currencies_action_bar_title));
        sortModeCallback.setEnabled(true);
        invalidateOptionsMenu();
    }

    public final void exitSortMode() {
        // When sort mode is the whole page, the activity just finishes. sortMode is still true, so
        // onPause saves the order.
        if (sortModeIsThePage) {
            finish();
            return;
        }
        if (!sortMode) return;
        if (messageBar != null) {
            messageBar.dismiss();
            messageBar = null;
        }
        // The order is saved before the sort adapter and drag helper are released.
        sortableAdapter.save(getApplicationContext());
        dragHelper.attachToRecyclerView(null);
        dragHelper = null;
        sortableAdapter = null;
        sortMode = false;
        // The browse adapter is reset and refreshed before it is reattached, so it shows the order
        // saved just above.
        currencyAdapter.reloadCurrencies();
        currencyAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(currencyAdapter);
        recyclerView.scrollToPosition(0);
        var actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(getString(R.string.all_currencies_action_bar_title));
        sortModeCallback.setEnabled(false);
        invalidateOptionsMenu();
    }

    /**
     * Assigned in onCreate before any call to enterSortMode, which relies on sortModeCallback.
     */
    public ModeCallback sortModeCallback;
    public ModeCallback searchCallback;

    // endregion
}
