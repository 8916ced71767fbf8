/*
 * Displays news articles in a RecyclerView fed by NewsDownloadTask, with toolbar actions to pick
 * the news currency, share articles and show an info dialog. onCreate builds the views and calls
 * fetchNews, which cancels any earlier download and starts a new one, or shows an error when
 * offline. Share mode is a toggled UI state: the share action hides the menu items and shows a
 * share toolbar, and exitShareMode reverses this. Both set a field on the back-press callback
 * registered in onCreate. Dialogs are built on first use and reused, and the currency dialog is
 * dismissed in onStop.
 */
package com.easy.currency.pro;

import actionbar.BarController;

import adapters.MenuActionListener;

import ads.AdHelper;

import android.content.res.Resources.Theme;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.b0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appdata.AppData;

import buttons.CloseClickListener;
import buttons.InfoClickListener;

import com.google.android.material.datepicker.l_2;

import compat.AppDialog;
import compat.BaseActivity;
import compat.DialogBuilder;
import compat.DialogParams;
import compat.ItemClickHandler;

import currency.CurrencyStore;

import dialogs.DialogHolder;

import functions.Callback;

import java.util.ArrayList;

import layout.TouchAreaRunnable;

import listeners.SelectAllListener;

import news.NewsAdapter;
import news.NewsItem;

import newsfeed.NewsClickListener;
import newsfeed.NewsDownloadTask;

import selection.CurrencySelectAdapter;

import session.SessionState;

import util.AppUtils;

public class NewsActivity extends BaseActivity {

    public ProgressBar downloadProgressBar;
    public TextView errorText;
    public TextView retryButton;
    public Menu optionsMenu;

    public AppDialog offlineDialog;
    public AppDialog infoDialog;
    public DialogHolder currencyDialog;
    public MenuItem setCurrencyMenuItem;
    public MenuItem shareMenuItem;
    public MenuItem infoMenuItem;

    /**
     * Static, so share mode and the checked count are shared across instances. updateShareButton
     * recomputes selectedCount only while shareMode is true.
     */
    public static boolean shareMode = false;
    public static int selectedCount = 0;
    /**
     * Reassigned on every onPrepareOptionsMenu call.
     */
    public TextView currencyTextView = null;

    public RecyclerView recyclerView;
    public NewsAdapter newsAdapter;

    public RelativeLayout shareToolbar;
    public CheckBox selectAllCheckBox;
    public TextView shareToolbarText;

    public NewsDownloadTask downloadTask;
    /**
     * Raw list whose elements updateShareButton casts to NewsItem. The same instance is handed to
     * NewsAdapter in onCreate.
     */
    public ArrayList newsItems;
    /**
     * When true, fetchNews starts a download even if AppUtils reports no connection.
     */
    public boolean ignoreNetwork = false;

    public AdHelper adManager;
    /**
     * Registered in onCreate. Entering share mode sets its a field to true and exitShareMode sets
     * it to false; after each change its c callback is called when present.
     */
    public b0_2 backPressedCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the theme and views are set up.
        this.backPressedCallback = new b0_2(1, this);
        getBackDispatcher().addCallback(this, this.backPressedCallback);

        // Init singleton classes
        SessionState.start(this);
        AppData.init(this);
        AppUtils.init(getApplicationContext());

        // App theme for news
        if (AppUtils.isDarkTheme() || AppUtils.isSystemDark()) {
            setTheme(R.style.MyAppThemeDark_News);
        } else {
            setTheme(R.style.MyAppTheme_News);
        }

        setContentView(R.layout.activity_news);
        currencyDialog = new DialogHolder(20, false);

        AppUtils.setupWindow(this);

        // Toolbar setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        BarController ab = getBar();
        if (ab != null) {
            ab.setHomeAsUp(true);
            ab.setTitleText(getString(R.string.news_action_bar_title));
            ab.applyStyle();
        }

        downloadProgressBar = findViewById(R.id.news_download_progressbar);
        errorText = findViewById(R.id.news_error_text);

        // Refresh button
        retryButton = findViewById(R.id.news_error_retry_button);
        retryButton.setOnClickListener(new NewsClickListener(this, 0));

        // Share button
        shareToolbar = findViewById(R.id.share_toolbar);
        selectAllCheckBox = findViewById(R.id.share_toolbar_select_all);
        shareToolbarText = findViewById(R.id.share_toolbar_text);
        shareToolbarText.setAllCaps(true);
        selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener(this, 1));
        shareToolbarText.setOnClickListener(new NewsClickListener(this, 1));

        // Init ad helper class
        final RelativeLayout adWrapper = findViewById(R.id.news_ad_wrapper);
        adManager = new AdHelper(29);

        // News RecyclerView setup
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(1);

        // The list starts empty, and the adapter receives this same instance. The exitShareMode
        // call below runs before the menu exists, so it only updates the back callback.
        newsItems = new ArrayList();
        newsAdapter = new NewsAdapter(this, newsItems);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(newsAdapter);

        // Start outside of share mode
        exitShareMode();

        // Download news articles
        fetchNews();

        BarController.setupLayout(this, findViewById(R.id.news_layout), null);
    }

    /**
     * Stores the menu and its items in fields, tints the share and info icons with
     * toolbar_icon_color, then calls exitShareMode. That call must come after setCurrencyMenuItem
     * is assigned, because once optionsMenu is non-null exitShareMode uses all three items.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_news, menu);
        optionsMenu = menu;
        shareMenuItem = menu.findItem(R.id.action_share);
        infoMenuItem = menu.findItem(R.id.action_info);

        TypedValue typedValue = new TypedValue();
        Theme theme = getTheme();
        theme.resolveAttribute(R.attr.toolbar_icon_color, typedValue, true);
        int color = typedValue.data;

        // BlendModeColorFilter exists from API 29. Older versions use the PorterDuff overload with
        // the same SRC_ATOP tinting.
        if (Build.VERSION.SDK_INT >= 29) {
            BlendModeColorFilter filter = new BlendModeColorFilter(color, BlendMode.SRC_ATOP);
            Drawable shareIcon = shareMenuItem.getIcon();
            if (shareIcon != null) {
                shareIcon.setColorFilter(filter);
            }
            Drawable infoIcon = infoMenuItem.getIcon();
            if (infoIcon != null) {
                infoIcon.setColorFilter(filter);
            }
        }
        else {
            Drawable shareIcon = shareMenuItem.getIcon();
            if (shareIcon != null) {
                shareIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable infoIcon = infoMenuItem.getIcon();
            if (infoIcon != null) {
                infoIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
        setCurrencyMenuItem = menu.findItem(R.id.action_set_currency);
        exitShareMode();
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        adManager.getClass();
    }

    /**
     * Home is routed through the back dispatcher rather than finishing directly, so it follows the
     * same path as the back button.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id != android.R.id.home) {
            // The currency dialog is built only while currencyDialog holds no dialog; later opens
            // reuse the cached one.
            if (id == R.id.action_set_currency) {
                DialogHolder dialogHolder = currencyDialog;
                if ((AppDialog) dialogHolder.dialog == null) {
                    DialogBuilder dialogBuilder = new DialogBuilder(this);
                    // Select currency dialog setup
                    View dialogLayout = getLayoutInflater().inflate(R.layout.select_currency_dialog, null);
                    ((DialogParams) dialogBuilder.params).view = dialogLayout;
                    // The all-currencies button in this dialog layout is hidden on this screen.
                    dialogLayout.findViewById(R.id.all_currencies_button).setVisibility(View.GONE);

                    ImageButton closeButton = dialogLayout.findViewById(R.id.close_dialog);
                    closeButton.setOnClickListener(new l_2(4, dialogHolder));

                    View iteratorView = (View) closeButton.getParent();
                    // Posted to the parent view, so the runnable runs later on the UI thread
                    // rather than during inflation.
                    iteratorView.post(new TouchAreaRunnable(closeButton, iteratorView, 1));

                    ListView selectCurrencyList = dialogLayout.findViewById(R.id.select_currency_list);

                    // The adapter is given CurrencyStore.selectedCurrencies as it stands after
                    // this load.
                    CurrencyStore.load(this);
                    CurrencySelectAdapter selectCurrencyAdapter = new CurrencySelectAdapter(this, CurrencyStore.selectedCurrencies);
                    dialogHolder.adapter = selectCurrencyAdapter;
                    selectCurrencyList.setAdapter(selectCurrencyAdapter);

                    selectCurrencyList.setOnItemClickListener(new ItemClickHandler(dialogHolder, 1, this));
                    // Hide hint box
                    dialogLayout.findViewById(R.id.hint_box_wrapper).setVisibility(View.GONE);

                    dialogHolder.dialog = dialogBuilder.create();
                    // End of Select currency dialog setup
                }
                // notifyDataSetChanged runs on every open, so a reused dialog redraws from the
                // current contents of its list.
                CurrencySelectAdapter adapter = (CurrencySelectAdapter) dialogHolder.adapter;
                adapter.notifyDataSetChanged();
                ((AppDialog) dialogHolder.dialog).show();

                return true;
            } else if (id == R.id.action_share) {
                // Share mode is entered only when articles are loaded; with a null or empty list
                // the offline error dialog is shown instead. If getBar or optionsMenu is null, the
                // menu and toolbar stay as they are, but the call still returns true.
                if (newsItems != null && !newsItems.isEmpty()) {
                    this.backPressedCallback.a = true;
                    Callback enabledCallback = this.backPressedCallback.c;
                    if (enabledCallback != null) {
                        enabledCallback.call();
                    }
                    BarController ab = getBar();
                    if (ab != null && optionsMenu != null) {
                        shareMode = true;
                        ab.setHomeAsUp(false);
                        ab.updateState();
                        ab.setTitleText(null);
                        shareMenuItem.setVisible(false);
                        setCurrencyMenuItem.setVisible(false);
                        infoMenuItem.setVisible(false);
                        shareToolbar.setVisibility(View.VISIBLE);
                        // setChecked(true) fires SelectAllListener when the box was unchecked.
                        selectAllCheckBox.setChecked(true);
                        newsAdapter.d();
                    }
                    return true;
                }
                // Built once with the theme's alert_dialog_style and cached in offlineDialog for
                // later shows.
                if (offlineDialog == null) {
                    TypedValue typedValue = new TypedValue();
                    Theme theme = getTheme();
                    theme.resolveAttribute(R.attr.alert_dialog_style, typedValue, true);
                    int color = typedValue.data;
                    DialogBuilder dialogBuilder = new DialogBuilder(this, color);
                    DialogParams params = (DialogParams) dialogBuilder.params;

                    params.title = "Error";
                    params.message = getString(R.string.graph_error_offline);
                    dialogBuilder.addButton(getString(R.string.close), new CloseClickListener(1));

                    offlineDialog = dialogBuilder.create();
                }
                offlineDialog.show();
                return true;

            } else if (id == R.id.action_info) {
                // Cached like offlineDialog. The close text and InfoClickListener are set directly
                // on the params instead of through addButton.
                if (infoDialog == null) {
                    TypedValue typedValue = new TypedValue();
                    Theme theme = getTheme();
                    theme.resolveAttribute(R.attr.alert_dialog_style, typedValue, true);
                    int color = typedValue.data;

                    DialogBuilder dialogBuilder = new DialogBuilder(this, color);
                    DialogParams params = (DialogParams) dialogBuilder.params;

                    params.title = getString(R.string.news_info_dialog_title);
                    params.message = getString(R.string.news_info_dialog_message);

                    InfoClickListener listener = new InfoClickListener(1, this);
                    params.buttonText = params.context.getText(R.string.close);
                    params.buttonListener = listener;

                    infoDialog = dialogBuilder.create();
                }
                infoDialog.show();
                return true;
            }
            // Ids not handled here fall back to the superclass.
            return super.onOptionsItemSelected(item);
        }
        getBackDispatcher().onBackPressed();
        return true;
    }

    @Override
    public final void onPause() {
        // State is stored and the session stopped before super.onPause runs.
        AppData.storeState(this);
        SessionState.stop(this);
        super.onPause();
    }

    // Called whenever invalidateOptionsMenu is called
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Each call looks up the action view again and sets its label from AppData.newsCurrency,
        // so invalidating the menu after the currency changes updates the toolbar text. The click
        // listener is reattached each time with the current item.
        MenuItem menuCurrencyItem = menu.findItem(R.id.action_set_currency);
        LinearLayout linearLayout = (LinearLayout) menuCurrencyItem.getActionView();
        currencyTextView = linearLayout.findViewById(R.id.news_currency_textview);
        currencyTextView.setText(AppData.newsCurrency);

        linearLayout.setOnClickListener(new MenuActionListener(this, 3, menuCurrencyItem));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (AppUtils.isOnline(getApplicationContext())) {
            adManager.getClass();
        } else {
            adManager.getClass();
        }

        // The first resume with SessionState.newsResumed unset only sets that flag; every later
        // resume sets AppData.needsUpdate.
        if (!SessionState.newsResumed) {
            SessionState.newsResumed = true;
        } else {
            AppUtils.isOnline(this);
            AppData.needsUpdate = true;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Dismiss the currency dialog
        AppDialog dialog = (AppDialog) currencyDialog.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reverses share mode: the callback field goes back to false, and the Up arrow, title and
     * three menu items return while the share toolbar is hidden. The UI part runs only once getBar
     * and optionsMenu are non-null, so the call in onCreate only updates the callback. Unchecking
     * select-all fires its listener if the box was checked.
     */
    public final void exitShareMode() {
        this.backPressedCallback.a = false;
        Callback enabledCallback = this.backPressedCallback.c;
        if (enabledCallback != null) {
            enabledCallback.call();
        }
        BarController ab = getBar();
        if (ab != null && optionsMenu != null) {
            shareMode = false;
            ab.setHomeAsUp(true);
            ab.updateState();
            ab.setTitleText(getString(R.string.news_action_bar_title));
            shareMenuItem.setVisible(true);
            setCurrencyMenuItem.setVisible(true);
            infoMenuItem.setVisible(true);
            selectAllCheckBox.setChecked(false);
            shareToolbar.setVisibility(View.GONE);
            newsAdapter.d();
        }
    }

    // Switch to error views
    public final void showError(boolean show) {
        // True shows both the error text and the retry button. False hides them with GONE, so they
        // take no layout space.
        if (show) {
            errorText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Counts checked articles to choose the share toolbar label. Example: 4 items with 2 checked
     * give selectedCount 2 and the share label; with none checked the label becomes cancel.
     * Outside share mode it returns at once, and selectedCount keeps its old value.
     */
    public final void updateShareButton() {
        if (!shareMode) return;
        selectedCount = 0;
        ArrayList arrayList = newsItems;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            if (((NewsItem) arrayList.get(i)).checked) {
                selectedCount++;
            }
        }
        if (selectedCount == 0) {
            shareToolbarText.setText(getString(R.string.button_cancel));
        } else {
            shareToolbarText.setText(getString(R.string.news_share_button_label));
        }
    }

    /**
     * A pending or running task is cancelled before downloadTask is replaced, so an earlier
     * download is not left going alongside the new one.
     */
    public final void fetchNews() {
        NewsDownloadTask runningTask = downloadTask;
        if (runningTask != null) {
            if (runningTask.getStatus() == AsyncTask.Status.RUNNING || runningTask.getStatus() == AsyncTask.Status.PENDING) {
                runningTask.cancel(true);
            }
        }
        // When offline without ignoreNetwork, no task starts; the WIFI error text and the retry
        // button are shown instead.
        if (!AppUtils.isOnline(getApplicationContext()) && !ignoreNetwork) {
            errorText.setText(getString(R.string.graph_error_WIFI));
            showError(true);

        } else {
            downloadTask = new NewsDownloadTask(getApplicationContext(), this);
            // Executed with an empty argument array; the task receives the application context and
            // this activity through its constructor.
            downloadTask.execute(new String[0]);
        }
    }
}
