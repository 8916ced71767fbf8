/*
 * Binds the converter screen's graph area, favorites list and overflow menu to their activity and
 * keeps their visibility in step. The constructor looks up the views, configures the graph once
 * through a shared settings object, wires listeners that are told apart by byte codes, and adds
 * the menu backdrop and popup. toggleView switches between graph and favorites, or shows both on
 * extra-large screens, through updateGraphData and showFavorites. Static state in CryptoConstants,
 * AppSettings and ThemeUtils supplies currencies, range, layout and theme.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.pro.R;
import com.norvivio.currencygraphlibrary.CurrencyGraphView;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

/**
 Creates and handles the graph panel and favorites list of the currency converter
 */
public final class CurrencyGraphPanel {

    public final CurrencyConverter activity;
    public final CurrencyGraphView graphView;
    public final TextView rangeText;
    public final ProgressBar progressBar;
    public final TextView errorText;
    public final Button retryButton;
    public final Button disableWifiButton;
    public final ImageView zoomButton;
    public final RelativeLayout graphWrapper;
    public final ListView favList;
    public final TextView favHeader;
    public final View nativeAdBackground;
    /**
     * The adapter is created on the first showFavorites call and reused afterwards; while it is
     * still null, showFavorites knows it is on its first run.
     */
    public FavoritesAdapter adapter;
    /**
     * Saved list scroll state; when it is set, showFavorites restores it in preference to the
     * stored scroll position.
     */
    public Parcelable listState;
    public final ProgressBar nativeAdProgress;
    /**
     * Once this is true, updateGraphData and showFavorites do nothing, and toggleView returns
     * early outside extra-large screens.
     */
    public boolean destroyed = false;
    /**
     * The converter's menu: a backdrop over the screen that closes it, and the popup list of the
     * MenuOption items, handled by ShareMenuListener. menuOpen tells whether they show.
     */
    public final View menuOverlay;
    public final ListView menuPopup;
    public boolean menuOpen;

    public CurrencyGraphPanel(CurrencyConverter activity) {

        this.activity = activity;
        graphView = activity.findViewById(R.id.currency_graph_view);
        rangeText = activity.findViewById(R.id.curr_graph_range);
        progressBar = activity.findViewById(R.id.curr_graph_progress);
        errorText = activity.findViewById(R.id.curr_graph_error);
        retryButton = activity.findViewById(R.id.curr_graph_retry_button);
        // The retry and disable-Wi-Fi buttons start hidden; updateGraphData shows them only when
        // no network is available.
        retryButton.setVisibility(View.GONE);
        disableWifiButton = activity.findViewById(R.id.curr_graph_disable_wifi_button);
        disableWifiButton.setVisibility(View.GONE);
        zoomButton = activity.findViewById(R.id.curr_graph_zoom);
        graphWrapper = activity.findViewById(R.id.curr_graph_wrapper);

        // Fixed settings
        GraphSettings graphSettings = new GraphSettings();
        graphSettings.colorScheme = ThemeUtils.themeIndex;
        graphSettings.showHeader = false;
        graphSettings.showLegend = false;
        graphSettings.showGrid = false;
        graphSettings.showAxisLabels = false;
        graphSettings.showValues = false;
        graphSettings.animate = true;
        graphSettings.smoothLines = true;
        graphSettings.debug = false;
        // Wide or landscape screens override the default style setting with 2 before the settings
        // reach the graph view.
        if (AppSettings.isXLargeScreen || AppSettings.isLandscape) {
            graphSettings.colors.style = 2;
            graphSettings.colors.applyTheme();
        }
        // The settings object itself, not a copy, becomes the shared configuration, so the
        // duration set on the next line is still visible through the shared reference.
        GraphSettings.sharedConfig = graphSettings;
        graphSettings.animationDuration = 400;


        graphView.setCurrencyGraphCallback(new CurrencyGraphCallback(activity));
        graphView.setGraphSettings(graphSettings);
        int graphRangeIndex = CryptoConstants.graphRange;
        // graphRangeIndex is set to 2 if invalid
        if (AppUtils.indexOfRange(graphRangeIndex) < 0) graphRangeIndex = 2;
        // Written back so updateGraphData and refreshGraph, which read CryptoConstants.graphRange, get
        // the validated value.
        CryptoConstants.graphRange = graphRangeIndex;
        graphView.setCurrencyPair(CryptoConstants.fromCurrency, graphRangeIndex, CryptoConstants.toCurrency);

        // The byte code tells the one PanelClickListener class which control it serves: 0 range
        // area, 1 retry, 2 disable Wi-Fi, 3 edit-favorites footer, 4 menu backdrop.
        View.OnClickListener rangeClickListener = new PanelClickListener(this, (byte) 0);
        // On extra-large screens the whole graph wrapper takes range clicks, so it is made
        // clickable and focusable; elsewhere only a dedicated hit box does.
        if (AppSettings.isXLargeScreen) {
            graphWrapper.setClickable(true);
            graphWrapper.setFocusable(true);
            graphWrapper.setOnClickListener(rangeClickListener);
        } else {
            activity.findViewById(R.id.curr_graph_range_hit_box)
                    .setOnClickListener(rangeClickListener);
        }


        retryButton.setOnClickListener(new PanelClickListener(this, (byte) 1));

        disableWifiButton.setOnClickListener(new PanelClickListener(this, (byte) 2));

        favList = activity.findViewById(R.id.fav_list);
        favHeader = activity.findViewById(R.id.fav_header);
        favList.setOnScrollListener(new ListScrollListener(this, (byte) 1));

        // A custom font is applied only when a default typeface was loaded and the setting enables
        // it. The same test guards every typeface change in this class.
        if (AppUtils.defaultTypeface != null && CryptoConstants.useCustomFont()) {
            errorText.setTypeface(AppUtils.defaultTypeface);
            rangeText.setTypeface(AppUtils.defaultTypeface);
            retryButton.setTypeface(AppUtils.defaultTypeface);
            disableWifiButton.setTypeface(AppUtils.defaultTypeface);
        }

        nativeAdBackground = activity.findViewById(R.id.native_ad_bg_view);
        nativeAdProgress = activity.findViewById(R.id.native_ad_progress_bar);

        if (ThemeUtils.isLightTheme()) {
            graphWrapper.setBackgroundColor(Color.WHITE);
            rangeText.setTextColor(Color.DKGRAY);
            errorText.setTextColor(Color.rgb(68, 68, 68));
        } else {
            graphWrapper.setBackgroundColor(Color.BLACK);
            rangeText.setTextColor(Color.rgb(199, 200, 202));
            errorText.setTextColor(Color.rgb(199, 200, 201));
        }

        // Only favHeader is null-checked here; the header styling is skipped when the layout lacks
        // it.
        if (favHeader != null) {
            favHeader.setBackground(null);

            // The text appearance is applied first because it sets size and color from the style,
            // which the next lines then override.
            favHeader.setTextAppearance(R.style.TextAppearance_Material3_TitleSmall);
            favHeader.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(R.dimen.fav_list_subheader_text_size));

            // The dark scheme is chosen when dark is forced or the theme index is anything but 1;
            // only index 1 without forced dark gets the light scheme.
            Context themedContext = new ContextThemeWrapper(activity,
                    ThemeUtils.forceDark || ThemeUtils.themeIndex != 1 ?
                    R.style.M3BlueSchemeDark : R.style.M3BlueSchemeLight);
            // The header color is read from the themed scheme's colorOnSurfaceVariant, with gray
            // as the fallback, and the array is recycled right after.
            TypedArray attrs =
                    themedContext.obtainStyledAttributes(new int[]{
                            R.attr.colorOnSurfaceVariant});
            favHeader.setTextColor(attrs.getColor(0, Color.GRAY));
            attrs.recycle();

            if (AppUtils.defaultTypeface != null && CryptoConstants.useCustomFont()) {
                favHeader.setTypeface(AppUtils.defaultTypeface);
            }
        }

        // Elevations scale with density: the popup sits at 17 dp, one above the 16 dp full-screen
        // backdrop, so it draws on top; at density 2 these are 34 and 32 px.
        float density = activity.getResources().getDisplayMetrics().density;
        menuOverlay = new View(activity);
        menuOverlay.setVisibility(View.GONE);
        menuOverlay.setElevation(16 * density);
        menuOverlay.setOnClickListener(new PanelClickListener(this, (byte) 4));
        activity.converterMainLayout.addView(menuOverlay, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Swapping the panels is offered only in landscape, where they exist.
        ArrayList<MenuOption> options = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        // Options and labels are filled in step, so a popup row's position also indexes its
        // MenuOption in the list handed to ShareMenuListener; NONE is never shown.
        for (MenuOption option : MenuOption.values()) {
            if (option == MenuOption.NONE || (option == MenuOption.SWAP_PANELS && !AppSettings.isLandscape)) continue;
            options.add(option);
            labels.add(activity.getString(option.label));
        }
        // The popup's scheme follows isLightTheme, whereas the header, hint and footer use the
        // forced-dark and theme-index test.
        menuPopup = new ListView(new ContextThemeWrapper(activity,
                ThemeUtils.isLightTheme() ? R.style.M3BlueSchemeLight : R.style.M3BlueSchemeDark));
        menuPopup.setAdapter(new ArrayAdapter<>(menuPopup.getContext(), R.layout.menu_popup_item, R.id.menu_item_text, labels));
        menuPopup.setOnItemClickListener(new ShareMenuListener(this, options));
        menuPopup.setBackgroundColor(ThemeUtils.isLightTheme() ? Color.WHITE : Color.rgb(48, 48, 48));
        menuPopup.setVisibility(View.GONE);
        menuPopup.setElevation(17 * density);
        // The popup is 240 dp wide (480 px at density 2) and is pinned to the right edge just
        // below the status bar background.
        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(
                (int) (240 * density), RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        popupParams.addRule(RelativeLayout.BELOW, R.id.status_bar_bg);
        activity.converterMainLayout.addView(menuPopup, popupParams);
    }

    /**
     * Opens or closes the menu popup with its backdrop.
     */
    public final void showMenu(boolean open) {
        // The flag and both views change together, so menuOpen stays in step with the screen as
        // long as visibility changes only through this method.
        menuOpen = open;
        menuOverlay.setVisibility(open ? View.VISIBLE : View.GONE);
        menuPopup.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    public final void showFavorites() {

        // Runs only on a live panel and only when the list can be seen: when showGraph is false,
        // or on extra-large screens, which show both panels.
        if (!destroyed && (!CryptoConstants.showGraph || AppSettings.isXLargeScreen)) {

            // On the first call only, this builds the adapter, adds the hint header and edit
            // footer, and installs the item listeners; later calls skip straight to the data
            // refresh.
            if (adapter == null) {
                CurrencyRegistry.ensureLoaded(activity);
                // A copy is passed, so if the adapter edits the list it was given, the clear and
                // addAll below cannot empty visibleCurrencies, which addAll reads from.
                ArrayList<CurrencyInfo> favorites =
                        new ArrayList<>(CurrencyRegistry.visibleCurrencies);
                adapter = new FavoritesAdapter(activity, favorites);
                addFavoritesHint();
                // The footer count check keeps the edit-favorites footer from being added twice if
                // the adapter is ever recreated.
                if (favList.getFooterViewsCount() <= 0) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    int styleId =
                            ThemeUtils.forceDark || ThemeUtils.themeIndex != 1 ?
                            R.style.M3BlueSchemeDark : R.style.M3BlueSchemeLight;
                    Context themedFooter = new ContextThemeWrapper(activity, styleId);
                    LayoutInflater themedInflater = inflater.cloneInContext(themedFooter);
                    View footerView = themedInflater.inflate(R.layout.
                            list_footer_edit_favorites, favList, false);
                    MaterialButton styledButton =
                            footerView.findViewById(R.id.fav_list_edit_favorites);
                    if (AppUtils.defaultTypeface != null && CryptoConstants.useCustomFont()) {
                        styledButton.setTypeface(AppUtils.defaultTypeface);
                    }
                    styledButton.setOnClickListener(new PanelClickListener(this, (byte) 3));
                    favList.addFooterView(footerView, null, false);
                }
                favList.setAdapter(adapter);
                favList.setOnItemClickListener(new FavItemClickListener(this));
                favList.setOnItemLongClickListener(new FavItemLongClickListener(this));
            }

            // This runs on every refresh but returns at once when a header exists or
            // AppSettings.firstHintDone is set, so only the first qualifying call adds the hint.
            addFavoritesHint();

            // Update favorites data for new base number/currency
            CurrencyRegistry.ensureLoaded(activity);
            ArrayList<CurrencyInfo> favorites = CurrencyRegistry.visibleCurrencies;
            // Notifications are suspended during clear and addAll, so the list redraws once, at
            // notifyDataSetChanged, after every row's text is computed.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            adapter.addAll(favorites);
            for (CurrencyInfo currencyInfo : favorites) {
                // Mode 2 converts from the to-amount in the to-currency, and any other mode
                // converts from the from-amount in the from-currency. The text is stored on the
                // shared CurrencyInfo objects the adapter displays.
                currencyInfo.convertedText =
                        AppUtils.formatDecimal((activity.conversionMode == 2) ?
                        AppUtils.convertCurrency(activity.toAmount,
                                CurrencyRegistry.findByCode(CryptoConstants.toCurrency), currencyInfo) :
                        AppUtils.convertCurrency(activity.fromAmount,
                                CurrencyRegistry.findByCode(CryptoConstants.fromCurrency), currencyInfo));
            }
            adapter.notifyDataSetChanged();
            // A saved list state wins. Otherwise the stored scroll position is applied only when
            // it does not exceed the row count, which includes header and footer rows.
            if (listState != null) favList.onRestoreInstanceState(listState);
            else if (CryptoConstants.listScrollPosition <= favList.getCount())
                favList.setSelection(CryptoConstants.listScrollPosition);

            if (ThemeUtils.isLightTheme()) {
                favList.setVerticalFadingEdgeEnabled(false);
            }
        }
    }

    /**
     * Shows the graph, or an error with retry options when downloading is not possible.
     * @param rebaseCurrencyGraph true to reload the graph for the current currencies and range
     */
    public final void updateGraphData(boolean rebaseCurrencyGraph) {

        if (destroyed) return;

        // With no network, the error, retry and disable-Wi-Fi controls are shown, any pending
        // retry is cancelled and the graph is hidden, so the next call that finds a network
        // reloads it below.
        if (!AppUtils.isNetworkAvailable(activity)) {
            errorText.setText(activity.getText(R.string.graph_error_WIFI));
            errorText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            disableWifiButton.setVisibility(View.VISIBLE);
            graphView.cancelRetry();
            graphView.setVisibility(View.GONE);
            return;
        } else {
            retryButton.setVisibility(View.GONE);
            disableWifiButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
        }

        boolean connected = AppUtils.isNetworkAvailable(activity.getApplicationContext());
        GraphData rateRecord = activity.createRateInfo();
        // A hidden graph is shown and loaded here even when rebaseCurrencyGraph is false, so
        // recovering from the no-network state restores it without a rebase.
        if (graphView.getVisibility() != View.VISIBLE) {
            graphView.setVisibility(View.VISIBLE);
            graphView.loadGraph(connected, rateRecord, true);
        }

        connected = AppUtils.isNetworkAvailable(activity.getApplicationContext());

        if (rebaseCurrencyGraph) {
            // Currencies and range are rebound from CryptoConstants first, so the reload reflects the
            // latest selection.
            graphView.setCurrencyPair(CryptoConstants.fromCurrency, CryptoConstants.graphRange, CryptoConstants.toCurrency);
            graphView.loadGraph(
                    connected, activity.createRateInfo(), true);
        }
    }

    /**
     * @param asFavorites true to show the graph, with the toggle then offering the favorites
     * @param rebaseCurrencyGraph true to reload the graph for the current currencies and range
     */
    public final void toggleView(boolean asFavorites, boolean rebaseCurrencyGraph) {

        // Extra-large screens show the graph and favorites side by side, so the zoom button is
        // hidden and both panels are refreshed whatever asFavorites is.
        if (AppSettings.isXLargeScreen) {
            favList.setVisibility(View.VISIBLE);
            graphWrapper.setVisibility(View.VISIBLE);
            activity.views.graphText.setText(
                    activity.getString(R.string.text_init_graph_text));
            activity.views.graphIcon.setImageResource(
                    R.drawable.btn_graph);
            zoomButton.setVisibility(View.GONE);
            rangeText.setVisibility(View.VISIBLE);
            updateGraphData(rebaseCurrencyGraph);
            showFavorites();
            AppUtils.setRangeHtml(rangeText);
            return;
        }

        // The destroyed check comes after the extra-large branch, which relies on updateGraphData
        // and showFavorites checking it themselves.
        if (destroyed) return;

        rangeText.setVisibility(View.VISIBLE);
        zoomButton.setVisibility(View.VISIBLE);

        Animation viewFadeAnim =
                AnimationUtils.loadAnimation(activity, R.anim.fade_view_flipper);
        // The graph toggle is disabled before the fade, and a deferred action with code 12 is
        // queued on the activity handler to run 300 ms later.
        activity.views.graphButtonWrapper.setEnabled(false);
        activity.handler.postDelayed(new DeferredAction(this, (byte) 12), 300L);

        // The panel being shown fades in, while the other becomes INVISIBLE rather than GONE and
        // so keeps its space in the layout; the toggle label then offers the other panel.
        if (asFavorites) {

            favList.setVisibility(View.INVISIBLE);
            graphWrapper.setVisibility(View.VISIBLE);
            graphWrapper.setAnimation(viewFadeAnim);
            activity.views.graphText.setText(
                    activity.getString(R.string.text_init_favorites_text));
            activity.views.graphIcon.setImageResource(
                    R.drawable.btn_favorites);
            AppUtils.setRangeHtml(rangeText);

            updateGraphData(rebaseCurrencyGraph);

        } else {

            favList.setVisibility(View.VISIBLE);
            favList.setAnimation(viewFadeAnim);
            graphWrapper.setVisibility(View.INVISIBLE);
            activity.views.graphText.setText(
                    activity.getString(R.string.text_init_graph_text));
            activity.views.graphIcon.setImageResource(
                    R.drawable.btn_graph);

            showFavorites();
        }

    }

    /**
     Adds the favorites hint header once, if enabled
     */
    public final void addFavoritesHint() {

        // At most one header is ever added, and none while AppSettings disables the hint.
        if (favList.getHeaderViewsCount() > 0
                || AppSettings.firstHintDone) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        int styleId = ThemeUtils.forceDark || ThemeUtils.themeIndex != 1 ?
                R.style.M3BlueSchemeDark : R.style.M3BlueSchemeLight;
        Context themedFavoritesHint = new ContextThemeWrapper(activity, styleId);
        LayoutInflater themedInflater = inflater.cloneInContext(themedFavoritesHint);
        View favoritesHeaderHint = themedInflater.inflate(
                R.layout.list_header_favorites_hint, favList, false);
        TextView favoritesHintText = favoritesHeaderHint.findViewById(R.id.fav_list_hint_text);
        if (AppUtils.defaultTypeface != null && CryptoConstants.useCustomFont()) {
            favoritesHintText.setTypeface(AppUtils.defaultTypeface);
        }
        View favoritesHintCard = favoritesHeaderHint.findViewById(R.id.fav_list_hint_card);
        favoritesHintCard.setOnClickListener(
                new FavHintClickListener(this, favoritesHintCard, favoritesHeaderHint, (byte) 0));

        favList.addHeaderView(favoritesHeaderHint, null, false);
    }

    public final void refreshGraph() {

        // Hides every error and progress control and rebinds the graph to the current pair and
        // range from CryptoConstants.
        errorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        disableWifiButton.setVisibility(View.GONE);

        String fromCurrencyCode = CryptoConstants.fromCurrency;
        String toCurrencyCode = CryptoConstants.toCurrency;
        int graphRangePos = CryptoConstants.graphRange;

        graphView.setCurrencyPair(fromCurrencyCode, graphRangePos, toCurrencyCode);

        GraphData rateRecord = activity.createRateInfo();
        // Only a hidden graph is shown and loaded, with connectivity passed as true; a visible one
        // returns here after setCurrencyPair alone.
        if (graphView.getVisibility() == View.VISIBLE) return;

        graphView.setVisibility(View.VISIBLE);
        graphView.loadGraph(true, rateRecord, true);
    }
}
