/*
 * Builds a bottom-sheet dialog for choosing currencies. The constructor inflates the layout, pins
 * the sheet expanded and undraggable, wires five action buttons, a hint box and a currency
 * RecyclerView, then sizes the sheet and registers layout listeners. Favorites mode swaps the
 * title, shows Done instead of Tips and turns the hint into a fixed note. The list is rebuilt from
 * CurrencyRegistry and diffed into the adapter by setupList and toggleFavorite. Width changes
 * reach the SheetListener through onCompactWidthChanged, and navigation bar colour and contrast
 * follow the compact flag.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextPaint;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.easy.currency.pro.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.List;

public final class SelectCurrencySheet extends BottomSheetDialog {

    // ── Action bar views ────────────────────────────────────────────────

    public ImageView viewIcon;
    public TextView viewState;

    /**
     * actionIds, actionTitles and actionStates are parallel arrays in the same order; Done has no
     * state strings, hence its empty row.
     */
    public static final int[] actionIds = {
            R.id.action_currencies, R.id.action_sort, R.id.action_view,
            R.id.action_tips, R.id.action_done
    };
    public static final int[] actionTitles = {
            R.string.select_currency_action_currencies,
            R.string.select_currency_action_sort,
            R.string.select_currency_action_view,
            R.string.select_currency_action_tips,
            R.string.select_currency_action_done
    };
    public static final int[][] actionStates = {
            {R.string.select_currency_action_currencies_state},
            {R.string.select_currency_sort_alphabetical, R.string.select_currency_sort_custom},
            {R.string.select_currency_view_list, R.string.select_currency_view_grid},
            {R.string.select_currency_tips_on, R.string.select_currency_tips_off},
            new int[0]
    };

    /**
     * Label under the Tips action; updateTips writes On or Off into it.
     */
    public TextView tipsState;

    // ── Hint ────────────────────────────────────────────────────────────

    public final View hintBox;
    public final TextView hintText;
    public final TextView hintCounter;
    /**
     * Zero-based index of the hint shown: 1 selects the star hint and any other value the
     * currencies hint; setTipsEnabled resets it to 0.
     */
    public int tipIndex;

    // ── RecyclerView ────────────────────────────────────────────────────

    public final RecyclerView currencyList;

    // ── State ───────────────────────────────────────────────────────────

    public final SheetListener sheetListener;
    public CurrencyAdapter adapter;

    // ── Bottom sheet config ─────────────────────────────────────────────

    public BottomSheetBehavior<FrameLayout> behavior;
    /**
     * True while the sheet is narrower than the window; the listener hears only changes, and
     * dismiss reports false.
     */
    public boolean compactWidth;
    public final View sheetView;

    // ── Dependencies ────────────────────────────────────────────────────

    public final Activity activity;
    public final Context appContext;
    public final String favoritesKey;
    public final boolean favoritesMode;
    public int pendingMode;

    public SelectCurrencySheet(Activity activity, SheetListener listener) {
        // The theme wrapper is built before super so the dialog and its views inflate with the
        // light or dark sheet style.
        super(wrapperOf(activity), 0);
        // Window features must be requested before setContentView, so this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        tipIndex = 0;

        this.activity = activity;
        this.sheetListener = listener;
        this.favoritesKey = listener.getFavoritesKey();
        // Favorites mode needs both a null favorites key and the listener's flag; any non-null key
        // keeps it off.
        this.favoritesMode = favoritesKey == null && listener.isFavoritesMode();
        this.appContext = activity.getApplicationContext();

        setContentView(R.layout.select_currency_sheet);

        // The sheet opens expanded and is closed by its own buttons rather than by dragging.
        behavior = getBehavior();
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setDraggable(false);

        sheetView = findViewById(R.id.select_currency_sheet);

        MaterialToolbar toolbar = findViewById(R.id.sheet_title_bar);
        if (toolbar != null) {
            // In favorites mode the navigation icon is removed, so no close handler is attached to
            // the toolbar.
            if (favoritesMode) {
                toolbar.setTitle(R.string.fav_list_edit_favorites);
                toolbar.setNavigationIcon(null);
            } else {
                toolbar.setNavigationOnClickListener(new ClickHandler(this, (byte) 0));
            }
        }

        setupAction(R.id.action_currencies, R.drawable.ic_edit_24, R.string.select_currency_action_currencies);
        setupAction(R.id.action_sort, R.drawable.ic_open_with_24, R.string.select_currency_action_sort);
        setupAction(R.id.action_view, R.drawable.ic_list_24, R.string.select_currency_action_view);
        setupAction(R.id.action_tips, R.drawable.ic_help_24, R.string.select_currency_action_tips);
        setupAction(R.id.action_done, R.drawable.ic_check_24, R.string.select_currency_action_done);

        View actionCurrencies = findViewById(R.id.action_currencies);
        View actionSort = findViewById(R.id.action_sort);
        View actionView = findViewById(R.id.action_view);
        View actionTips = findViewById(R.id.action_tips);
        View actionDone = findViewById(R.id.action_done);

        // State labels, click handlers and the lead highlight are set up only when all five action
        // views exist; otherwise only the icons and labels from setupAction apply.
        if (actionCurrencies != null && actionSort != null && actionView != null
                && actionTips != null && actionDone != null) {

            // The lead action gets the highlighted background: Done in favorites mode, Currencies
            // otherwise, with its icon tinted colorOnSecondaryContainer to stand out on that
            // background.
            View leadAction = favoritesMode ? actionDone : actionCurrencies;
            ImageView leadIcon = leadAction.findViewById(R.id.action_icon);
            leadIcon.setBackgroundResource(R.drawable.select_currency_action_lead_bg);
            int tintColor = MaterialColors.getColor(leadIcon, R.attr.colorOnSecondaryContainer);
            leadIcon.setImageTintList(ColorStateList.valueOf(tintColor));

            ((TextView) actionCurrencies.findViewById(R.id.action_state))
                    .setText(R.string.select_currency_action_currencies_state);

            TextView sortState = actionSort.findViewById(R.id.action_state);
            // Shows custom order once ThemeUtils.orderChanged is set, alphabetical otherwise.
            sortState.setText(ThemeUtils.orderChanged
                    ? R.string.select_currency_sort_custom
                    : R.string.select_currency_sort_alphabetical);

            viewIcon = actionView.findViewById(R.id.action_icon);
            viewState = actionView.findViewById(R.id.action_state);
            // viewIcon and viewState must be assigned first, because updateViewMode writes into
            // both.
            updateViewMode();

            tipsState = actionTips.findViewById(R.id.action_state);

            // Each ClickHandler gets this sheet and its own tag; Done (5) is wired only in
            // favorites mode and Tips (6) only otherwise.
            actionCurrencies.setOnClickListener(new ClickHandler(this, (byte) 2));
            actionSort.setOnClickListener(new ClickHandler(this, (byte) 3));
            actionView.setOnClickListener(new ClickHandler(this, (byte) 4));
            if (favoritesMode) {
                actionTips.setVisibility(View.GONE);
                actionDone.setVisibility(View.VISIBLE);
                actionDone.setOnClickListener(new ClickHandler(this, (byte) 5));
            } else {
                actionTips.setOnClickListener(new ClickHandler(this, (byte) 6));
            }

            View actionRow = findViewById(R.id.action_row);
            if (actionRow != null) {
                actionRow.addOnLayoutChangeListener(new LayoutListener(this, (byte) 0));
            }
        }

        hintBox = findViewById(R.id.hint_box);
        hintText = findViewById(R.id.hint_text);
        hintCounter = findViewById(R.id.hint_counter);
        if (hintBox != null) {
            // Favorites mode turns the hint into a fixed, always visible note: star icon with its
            // own colours, unlimited lines, no counter, no click or foreground, and 8dp end
            // padding, e.g. 8 × 2.75 density rounds to 22 px.
            if (favoritesMode) {
                ImageView hintIcon = findViewById(R.id.hint_icon);
                if (hintIcon != null) {
                    hintIcon.setImageResource(R.drawable.ic_star_24);
                    hintIcon.setImageTintList(null);
                }
                hintText.setText(R.string.hint_select_sheet_favorites);
                hintText.setMaxLines(Integer.MAX_VALUE);
                hintCounter.setVisibility(View.GONE);
                hintBox.setOnClickListener(null);
                hintBox.setClickable(false);
                hintBox.setFocusable(false);
                hintBox.setForeground(null);
                float density = getContext().getResources().getDisplayMetrics().density;
                hintBox.setPaddingRelative(hintBox.getPaddingStart(),
                        hintBox.getPaddingTop(), Math.round(8 * density), hintBox.getPaddingBottom());
                hintBox.setVisibility(View.VISIBLE);
            } else {
                // Outside favorites mode, tapping the hint runs ClickHandler tag 1, and updateTips
                // decides visibility and text.
                hintBox.setOnClickListener(new ClickHandler(this, (byte) 1));
                updateTips();
            }
        }

        currencyList = findViewById(R.id.select_currency_list);
        if (currencyList != null) {
            // With change animations off, rows updated in place by a diff rebind without the
            // default cross-fade.
            currencyList.setHasFixedSize(true);
            RecyclerView.ItemAnimator anim = currencyList.getItemAnimator();
            if (anim instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) anim).setSupportsChangeAnimations(false);
            }
            setupList();
        }

        // Sizing runs once now, when view sizes may still be zero and updateSheetHeight falls back
        // to resources; the posted DeferredAction and the layout listeners give it later chances.
        updateSheetHeight();

        sheetView.post(new DeferredAction(this, (byte) 17));

        View coord = findViewById(R.id.coordinator);
        // The size listener goes on the coordinator when it exists and on the sheet view
        // otherwise.
        if (coord != null) {
            coord.addOnLayoutChangeListener(new LayoutListener(this, (byte) 1));
        } else {
            sheetView.addOnLayoutChangeListener(new LayoutListener(this, (byte) 1));
        }
    }

    // ── Theme wrapper ───────────────────────────────────────────────────

    private static ContextThemeWrapper wrapperOf(Activity act) {
        // The dark style is used when either the system or the app theme is dark.
        boolean dark = ThemeUtils.isSystemDark() || ThemeUtils.isDarkTheme();
        return new ContextThemeWrapper(act,
                dark ? R.style.SelectCurrencySheetThemeDark : R.style.SelectCurrencySheetTheme);
    }

    // ── Action button setup ─────────────────────────────────────────────

    public final void setupAction(int containerId, int iconRes, int titleRes) {
        // A missing container is ignored; inside an existing one the icon and label children are
        // cast and used directly.
        View container = findViewById(containerId);
        if (container == null) return;
        ((ImageView) container.findViewById(R.id.action_icon)).setImageResource(iconRes);
        ((TextView) container.findViewById(R.id.action_label)).setText(titleRes);
    }

    // ── Update helpers ──────────────────────────────────────────────────

    public final void updateTips() {
        // fourthHintDone means tips were turned off, so the flag is inverted; when off the box is
        // hidden and its text left unchanged.
        boolean enabled = !AppSettings.fourthHintDone;
        tipsState.setText(enabled
                ? R.string.select_currency_tips_on
                : R.string.select_currency_tips_off);
        hintBox.setVisibility(enabled ? View.VISIBLE : View.GONE);

        if (!enabled) return;

        hintText.setText(tipIndex == 1
                ? R.string.hint_select_sheet_star
                : R.string.hint_select_sheet_currencies);

        // The counter total is 2 without a favorites key and 1 with one; e.g. tipIndex 1 and no
        // key pass (2, 2) to the counter string.
        int total = favoritesKey == null ? 2 : 1;
        hintCounter.setText(getContext().getString(
                R.string.select_currency_tip_counter,
                tipIndex + 1, total));
    }

    /**
     * Icon and label follow AppSettings.gridView; call again after that flag changes.
     */
    public final void updateViewMode() {
        boolean list = !AppSettings.gridView;
        viewIcon.setImageResource(list
                ? R.drawable.ic_list_24
                : R.drawable.ic_grid_view_24);
        viewState.setText(list
                ? R.string.select_currency_view_list
                : R.string.select_currency_view_grid);
    }

    /**
     * Holds the grid's layout listener and item decoration so the next setupList can detach them
     * before attaching new ones.
     */
    public RecyclerBinding recyclerBinding;

    public final void setupList() {
        boolean grid = AppSettings.gridView;

        // Detaching the previous binding first keeps listeners and decorations from piling up when
        // switching between grid and list.
        RecyclerBinding binding = recyclerBinding;
        if (binding != null) {
            RecyclerView boundList = binding.recyclerView;
            boundList.removeOnLayoutChangeListener(binding.layoutListener);
            boundList.removeItemDecoration(binding.recyclerHook);
            recyclerBinding = null;
        }

        // Each call makes a new adapter, then diffs from its starting items to the full currency
        // list; the updates are dispatched before setAdapter attaches it.
        adapter = new CurrencyAdapter(this, grid, favoritesKey, favoritesMode);
        CurrencyRegistry.ensureLoaded(appContext);
        ArrayList currencies = CurrencyAdapter.toItems(CurrencyRegistry.availableCurrencies);
        List previous = adapter.items;
        adapter.items = currencies;
        DiffUtil.calculateDiff(new ListDiffCallback(previous, currencies, (byte) 1)).dispatchUpdatesTo(adapter);
        currencyList.setAdapter(adapter);

        // Grid builds a RecyclerBinding from GridSpec and DeferredAction tag 17; list clears the
        // padding and sets a LinearLayoutManager.
        if (grid) {
            recyclerBinding = new RecyclerBinding(currencyList,
                    new GridSpec(),
                    new DeferredAction(this, (byte) 17));
        } else {
            currencyList.setPadding(0, 0, 0, 0);
            currencyList.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    public final void updateSheetHeight() {
        if (sheetView == null) return;

        View decorView = activity.getWindow().getDecorView();
        int windowHeight = decorView.getHeight();
        // The decor view height is 0 before the window is laid out, so the peek dimension stands
        // in; a peek as tall as the window, with collapsing skipped, keeps the sheet fully open.
        if (windowHeight <= 0) {
            windowHeight = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.select_currency_sheet_peek);
        }
        behavior.setPeekHeight(windowHeight);

        int sheetWidth = sheetView.getWidth();
        // Before layout the width is estimated as the screen width capped at 640dp; e.g. 1080 px
        // at density 2.625 gives min(1080, 1680) = 1080, equal to the fallback window width, so
        // not compact.
        if (sheetWidth <= 0) {
            Resources res = getContext().getResources();
            sheetWidth = Math.min(res.getDisplayMetrics().widthPixels,
                    Math.round(640 * res.getDisplayMetrics().density));
        }
        int windowWidth = decorView.getWidth();
        if (windowWidth <= 0) {
            windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }

        boolean wasCompact = compactWidth;
        // Compact means strictly narrower than the window.
        compactWidth = sheetWidth < windowWidth;
        if (compactWidth != wasCompact) {
            sheetListener.onCompactWidthChanged(compactWidth);
        }
        updateNavigationBar();

        // Both the material sheet container and the sheet view are forced to MATCH_PARENT height,
        // and setLayoutParams runs only when the height differs, so repeat calls cause no extra
        // relayout.
        View designSheet = findViewById(R.id.design_bottom_sheet);
        if (designSheet != null) {
            ViewGroup.LayoutParams dlp = designSheet.getLayoutParams();
            if (dlp != null && dlp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                dlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                designSheet.setLayoutParams(dlp);
            }
        }

        ViewGroup.LayoutParams lp = sheetView.getLayoutParams();
        if (lp != null && lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            sheetView.setLayoutParams(lp);
        }
    }

    // ── Layout transition helper ─────────────────────────────────────────

    /**
     * Drops the pending transition on the sheet's parent and stops the
     * transitions running there. No-op when no transition is active.
     */
    public final void endTransitions() {
        View designSheet = findViewById(R.id.design_bottom_sheet);
        if (designSheet == null) return;
        if (!(designSheet.getParent() instanceof ViewGroup)) return;
        // This parent is the root on which setTipsEnabled begins its delayed transition, so ending
        // transitions here targets the same root.
        ViewGroup transitionRoot = (ViewGroup) designSheet.getParent();

        // Cancels any pending layout transition and stops the running ones
        TransitionManager.endTransitions(transitionRoot);
    }

    // ── Lifecycle ──────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The dialog copies the activity's light or dark status bar icon setting so the icons look
        // the same above the sheet.
        Window activityWindow = activity.getWindow();
        boolean isLight = WindowCompat.getInsetsController(activityWindow, activityWindow.getDecorView())
                .isAppearanceLightStatusBars();
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(isLight);
        updateNavigationBar();
    }

    @Override
    public final void dismiss() {
        // Transitions are ended before the views go away, and a compact state is reset and
        // reported so the listener is not left in compact mode.
        endTransitions();
        if (compactWidth) {
            compactWidth = false;
            sheetListener.onCompactWidthChanged(false);
        }
        super.dismiss();
    }

    // ── Toggle handlers ─────────────────────────────────────────────────

    public final void toggleFavorite(String code) {
        // Acts only without a favorites key; unknown codes are ignored.
        if (favoritesKey != null) return;
        CurrencyInfo c = CurrencyRegistry.findByCode(code);
        if (c == null) return;
        // Hiding removes the currency from visibleCurrencies directly, while showing calls
        // refreshVisible to rebuild it; the list is then re-diffed against the adapter's current
        // items before the listener is told.
        if (c.visible) {
            c.visible = false;
            CurrencyRegistry.ensureLoaded(appContext);
            CurrencyRegistry.visibleCurrencies.remove(c);
        } else {
            c.visible = true;
            CurrencyRegistry.refreshVisible();
        }
        CurrencyRegistry.ensureLoaded(appContext);
        ArrayList currencies = CurrencyAdapter.toItems(CurrencyRegistry.availableCurrencies);
        List previous = adapter.items;
        adapter.items = currencies;
        DiffUtil.calculateDiff(new ListDiffCallback(previous, currencies, (byte) 1)).dispatchUpdatesTo(adapter);
        sheetListener.onFavoritesChanged();
    }

    // ── Text fitting & tips toggle ──────────────────────────────────────

    public final float fitTextSize(TextView tv, float baseSizePx, int availPx, int strResId) {
        // Returns a scale factor, not a size: 1 when the text fits at the base size, otherwise the
        // fitted size divided by the base.
        String text = getContext().getString(strResId);

        Paint p = new TextPaint(tv.getPaint());
        p.setTextSize(baseSizePx);
        float baseW = p.measureText(text);
        float targetW = availPx;

        if (baseW <= targetW) return 1f;

        // Starts from a proportional estimate just under the width; e.g. base 40px, text 300px,
        // available 240px gives 40 × 239 / 300 ≈ 31.87px, which then drops 0.5px at a time while
        // the text is still wider than 240px and the size is above 1px.
        float fontSize = baseSizePx * (targetW - 1f) / baseW;

        // Iterative: decrease by 0.5px until the text fits, stopping at 1px.
        p.setTextSize(fontSize);
        while (fontSize > 1f && p.measureText(text) > targetW) {
            fontSize -= 0.5f;
            p.setTextSize(fontSize);
        }

        return fontSize / baseSizePx;
    }

    public final void setTipsEnabled(boolean enabled) {
        // Any running transition is ended first so the new one starts from the current bounds.
        endTransitions();
        if (isShowing()) {
            // Animates only when the sheet is showing, laid out and animations are on: API 26+
            // asks ValueAnimator, older versions read the global animator duration scale, where 0
            // means off.
            if (sheetView.isLaidOut() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? ValueAnimator.areAnimatorsEnabled()
                    : Settings.Global.getFloat(activity.getContentResolver(), "animator_duration_scale", 1.0F) != 0.0F)) {
                View transitionRoot = findViewById(R.id.design_bottom_sheet);
                if (transitionRoot != null && transitionRoot.getParent() instanceof ViewGroup) {
                    Transition sheetTransition = new ChangeBounds();
                    sheetTransition.addTarget(transitionRoot);
                    sheetTransition.addTarget(sheetView);
                    sheetTransition.addTarget(currencyList);
                    sheetTransition.setDuration(enabled ? 120L : 90L);

                    Transition hintFade = new Fade();
                    hintFade.addTarget(hintBox);
                    hintFade.setDuration(enabled ? 80L : 60L);

                    TransitionSet transition = new TransitionSet();
                    transition.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
                    // Played in sequence: enabling grows the bounds (120ms), then fades the hint
                    // in (80ms); disabling fades it out (60ms), then shrinks the bounds (90ms).
                    transition.addTransition(enabled ? sheetTransition : hintFade);
                    transition.addTransition(enabled ? hintFade : sheetTransition);
                    transition.addListener(new TransitionCleanupListener((byte) 1));
                    // beginDelayedTransition records the current state, so the changes made below
                    // by updateTips are what gets animated.
                    TransitionManager.beginDelayedTransition((ViewGroup) transitionRoot.getParent(), transition);
                }
            }
        }

        // The inverted flag is saved, the tip index restarts at the first tip, and updateTips
        // applies the change after the transition has begun.
        AppSettings.fourthHintDone = !enabled;
        AppSettings.save(appContext);
        tipIndex = 0;
        updateTips();
    }

    public final void updateNavigationBar() {
        Window window = getWindow();
        if (window == null) return;
        // Overlay means the sheet spans the full window width on API 26 or later.
        boolean overlay = !compactWidth && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        // Below API 35 the bar colour is set here: surface container low for overlay, a fixed dark
        // surface otherwise; from API 35 it is left alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (overlay) {
                window.setNavigationBarColor(MaterialColors.getColor(sheetView, R.attr.colorSurfaceContainerLow));
            } else {
                window.setNavigationBarColor(getContext().getColor(R.color.m3_blue_dark_surface));
            }
        }
        // Light navigation icons only when neither the system nor the app is dark and the sheet
        // overlays the bar.
        boolean lightNav = !ThemeUtils.isSystemDark() && !ThemeUtils.isDarkTheme() && overlay;
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(lightNav);
        // On API 29+ contrast enforcement follows compactWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(compactWidth);
        }
    }
}
