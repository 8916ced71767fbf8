/*
 * Shows every currency in a RecyclerView through CurrencyAdapter, with a search field in the
 * toolbar and a menu entry that opens SortingActivity. onCreate picks the theme, builds the list
 * and attaches a SwipeHelper that shares the adapter. onCreateOptionsMenu then wires the
 * SearchView, whose fields clearSearch later resets. On leaving, onPause commits the adapter's
 * pending edits, keeps at least EUR and USD selected, and writes the selection and currency data
 * through AppData and CurrencyStore. onResume reloads the list after a visit to the sorting screen
 * and sets AppData.needsUpdate on repeat resumes.
 */
package com.easy.currency.pro;

import actionbar.BarController;

import adapters.CurrencyAdapter;

import ads.AdHelper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.Theme;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.o0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appdata.AppData;

import com.google.android.material.datepicker.n_2;

import compat.BaseActivity;

import currency.Currency;
import currency.CurrencyStore;

import search.QueryListener;

import session.SessionState;

import swipe.SwipeHelper;

import touch.SwipeTouchListener;

import util.AppUtils;

public class AllCurrenciesActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and outlives a single activity object; onCreate
     * sets it to false before the swipe block checks it.
     */
    public static boolean firstLaunch = true;

    public RecyclerView recyclerView;
    public CurrencyAdapter currencyAdapter;
    public SearchView searchView;
    public MenuItem searchMenuItem;
    public EditText searchEditText;

    public boolean selectionChanged = false;
    /**
     * Set when the sorting screen is opened, so the next onResume reloads the adapter's items.
     */
    public boolean needsRefresh = false;
    public SwipeHelper swipeHelper;
    public AdHelper adHelper;

    /**
     * Resets the search UI in three null-checked steps, because these fields are only assigned in
     * onCreateOptionsMenu, which may not have run yet. Called before opening the sorting screen,
     * so the list is not left filtered.
     */
    public final void clearSearch() {
        if (searchEditText != null) {
            searchEditText.setText("");
        }
        if (searchView != null) {
            SearchView.SearchAutoComplete queryTextView = searchView.p;
            queryTextView.setText("");
            // Puts the cursor at the end of the now empty text, which is position 0.
            queryTextView.setSelection(queryTextView.length());
            searchView.a0 = "";
            searchView.onActionViewCollapsed();
        }
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init singleton classes
        SessionState.start(this);
        // Runs before the theme check below, which queries AppUtils.
        AppData.init(this);
        AppUtils.init(getApplicationContext());

        // App theme for all currencies
        if (AppUtils.isDarkTheme() || AppUtils.isSystemDark()) {
            setTheme(R.style.MyAppThemeDark_AllCurrencies);
        } else {
            setTheme(R.style.MyAppTheme_AllCurrencies);
        }

        setContentView(R.layout.activity_all_currencies);
        firstLaunch = false;
        AppUtils.setupWindow(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        // getBar may return null; in that case the Up arrow, title and style are not applied.
        BarController ab = getBar();
        if (ab != null) {
            ab.setHomeAsUp(true);
            ab.setTitleText(getString(R.string.all_currencies_action_bar_title));
            ab.applyStyle();
        }

        recyclerView = findViewById(R.id.recycler_view);
        // Tells the RecyclerView that item changes do not change its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(1);
        currencyAdapter = new CurrencyAdapter(this, recyclerView);

        // firstLaunch was set to false above, so this branch runs on each onCreate. The
        // SwipeHelper gets the same adapter as the list and is kept in swipeHelper.
        if (!firstLaunch) {
            RecyclerView rv = recyclerView;
            SwipeHelper sh = new SwipeHelper();
            sh.adapter = currencyAdapter;
            SwipeTouchListener itemTouchListener = new SwipeTouchListener(sh, 1);
            rv.p.add(itemTouchListener);
            this.swipeHelper = sh;
            recyclerView.g(sh);
        }

        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(currencyAdapter);

        // Init ad helper class
        RelativeLayout adWrapper = findViewById(R.id.ad_wrapper);
        adHelper = new AdHelper(29);

        BarController.setupLayout(this, findViewById(R.id.all_currencies_wrapper), null);
    }

    /**
     * Inflates the menu, configures the SearchView only when the action view is non-null, and
     * tints the sort and search icons with the theme's toolbar_icon_color. If the SearchView setup
     * is skipped, searchView and searchEditText stay as they were, which clearSearch tolerates.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_all_currencies, menu);
        TypedValue typedValue = new TypedValue();
        Theme theme = getTheme();
        // With resolveRefs true, typedValue.data holds the resolved color, which is used for both
        // icons below.
        theme.resolveAttribute(R.attr.toolbar_icon_color, typedValue, true);
        int color = typedValue.data;
        searchMenuItem = menu.findItem(R.id.action_search);

        // EditText search field setup
        View searchViewItem = menu.findItem(R.id.action_search).getActionView();
        searchView = (SearchView) searchViewItem;

        if (searchView != null) {
            searchView.setQueryHint(getText(R.string.all_currencies_search_hint));

            searchViewItem.addOnAttachStateChangeListener(new o0_2(6, this));

            // The keyboard shows a Done action instead of the default search action.
            searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchView.setOnQueryTextListener(new QueryListener(this));

            // Color 0 is fully transparent, which clears the background of the search plate behind
            // the query text.
            searchView.findViewById(R.id.search_plate).setBackgroundColor(0);


            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            this.searchEditText = searchEditText;

            // Plain text with suggestions turned off, so the keyboard offers no autocomplete while
            // searching.
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            // The voice button's parent container is reached through getParent, and its background
            // is cleared the same way.
            LinearLayout linearLayout = (LinearLayout) searchView.findViewById(R.id.search_voice_btn).getParent();
            linearLayout.setBackgroundColor(0);

            ImageView i = searchView.findViewById(R.id.search_close_btn);
            i.setOnClickListener(new n_2(7, this));
        }
        // End of EditText search field
        MenuItem sortingItem = menu.findItem(R.id.action_sort);

        // BlendModeColorFilter exists from API 29. Older versions use the PorterDuff overload with
        // the same SRC_ATOP mode, which paints the color only over the icon's opaque pixels.
        if (Build.VERSION.SDK_INT >= 29) {
            BlendModeColorFilter filter = new BlendModeColorFilter(color, BlendMode.SRC_ATOP);
            Drawable sortIcon = sortingItem.getIcon();
            if (sortIcon != null) {
                sortIcon.setColorFilter(filter);
            }
            Drawable searchIcon = searchMenuItem.getIcon();
            if (searchIcon != null) {
                searchIcon.setColorFilter(filter);
            }
        }
        else {
            Drawable sortIcon = sortingItem.getIcon();
            if (sortIcon != null) {
                sortIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable searchIcon = searchMenuItem.getIcon();
            if (searchIcon != null) {
                searchIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }

        return true;
    }

    /**
     * Search returns true with no action because the SearchView expands itself. Sort commits any
     * pending adapter edits, clears the search and sets needsRefresh before starting
     * SortingActivity. Unknown ids return false so other handlers can process them.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:
                break;
            case R.id.action_sort:
                if (!currencyAdapter.pendingItems.isEmpty()) {
                    currencyAdapter.applyChanges();
                }
                clearSearch();
                needsRefresh = true;
                Intent intent = new Intent(this, SortingActivity.class);
                startActivity(intent);
                break;
            case android.R.id.home:
                // Called when the Home (Up) button is pressed in the action bar.
                getBackDispatcher().onBackPressed();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The adapter's queued runnable is removed first, so it cannot fire after the pending
        // edits are flushed and applied here.
        currencyAdapter.handler.removeCallbacks(currencyAdapter.pendingRunnable);
        currencyAdapter.flushPending();
        currencyAdapter.applyChanges();

        // Keep at least EUR and USD selected
        if (CurrencyStore.allCurrencies != null && !CurrencyStore.allCurrencies.isEmpty() && CurrencyStore.selectedCurrencies.size() <= 1) {
            Currency eur = CurrencyStore.findByCode("EUR");
            if (eur != null) {
                eur.visible = true;
                eur.selected = true;
                if (!CurrencyStore.selectedCurrencies.contains(eur)) {
                    CurrencyStore.selectedCurrencies.add(eur);
                }
            }
            Currency usd = CurrencyStore.findByCode("USD");
            if (usd != null) {
                usd.visible = true;
                usd.selected = true;
                if (!CurrencyStore.selectedCurrencies.contains(usd)) {
                    CurrencyStore.selectedCurrencies.add(usd);
                }
            }
        }

        // The selection is stored before allCurrencies is cleared and set to null below.
        AppData.storeSelection(this);
        CurrencyStore.allCurrencies.clear();
        CurrencyStore.allCurrencies = null;
        AppData.storeState(this);
        SessionState.stop(this);

        // allCurrencies was set to null above; CurrencyStore.load runs before storeCurrencies
        // reads that field.
        AppData.update(this);
        CurrencyStore.normalize();
        CurrencyStore.save(getApplicationContext(), true);
        Context applicationContext = getApplicationContext();
        CurrencyStore.load(getApplicationContext());
        AppData.storeCurrencies(applicationContext, CurrencyStore.allCurrencies);
    }

    /**
     * needsRefresh reloads the adapter's items after a return from SortingActivity. The first
     * resume with SessionState.allCurrenciesResumed unset only sets that flag; each later resume
     * sets AppData.needsUpdate.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (AppUtils.isOnline(getApplicationContext())) {
            adHelper.getClass();
        } else {
            adHelper.getClass();
        }

        if (needsRefresh) {
            currencyAdapter.reloadItems();
            currencyAdapter.d();
        }

        if (!SessionState.allCurrenciesResumed) {
            SessionState.allCurrenciesResumed = true;
        } else {
            AppUtils.isOnline(this);
            AppData.needsUpdate = true;
        }
    }
}
