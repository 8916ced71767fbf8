package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.insets.ProtectionLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Bottom-sheet dialog for picking currencies. In favorites mode it edits the favorites list, Done
 * replaces Tips, and the hint is a fixed, non-clickable message.
 */
public final class SelectCurrencySheet extends DelegateDialog {

    // ── Action bar views ────────────────────────────────────────────────

    public ImageView viewIcon;
    public TextView viewState;

    /**
     * actionIds, actionTitles and actionStates are parallel by index; Done, the last entry, has no
     * state strings.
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

    public TextView tipsState;

    // ── Hint ────────────────────────────────────────────────────────────

    public final View hintBox;
    public final TextView hintText;
    public final TextView hintCounter;
    public int tipIndex;

    // ── RecyclerView ────────────────────────────────────────────────────

    public final RecyclerView currencyList;

    // ── State ───────────────────────────────────────────────────────────

    public boolean edgeToEdge;

    public final SheetListener sheetListener;
    public CurrencyAdapter adapter;

    // ── Bottom sheet config ─────────────────────────────────────────────

    public BottomSheetBehavior behavior;
    public FrameLayout container;
    public CoordinatorLayout coordinator;
    public FrameLayout sheetFrame;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /**
     * Set whenever setCanceledOnTouchOutside runs.
     */
    public boolean dirty;
    public SheetStateCallback sheetCallback = new SheetStateCallback(this);
    public EdgeToEdgeHelper edgeToEdgeHelper;
    public WindowListener windowListener;
    public boolean compactWidth;
    public final View sheetView;

    // ── Dependencies ────────────────────────────────────────────────────

    public final Activity activity;
    public final Context appContext;
    public final String favoritesKey;
    public final boolean favoritesMode;
    public int pendingMode;

    public SelectCurrencySheet(Activity activity, SheetListener listener) {
        super(wrapperOf(activity), bottomSheetTheme(wrapperOf(activity)));
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        TypedArray attrs = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge});
        edgeToEdge = attrs.getBoolean(0, false);
        attrs.recycle();
        TypedArray attrsAgain = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge});
        edgeToEdge = attrsAgain.getBoolean(0, false);
        attrsAgain.recycle();
        tipIndex = 0;

        this.activity = activity;
        this.sheetListener = listener;
        this.favoritesKey = listener.getFavoritesKey();
        // A non-null favoritesKey always turns favorites mode off, whatever the listener reports.
        this.favoritesMode = favoritesKey == null && listener.isFavoritesMode();
        this.appContext = activity.getApplicationContext();

        setContentView(R.layout.select_currency_sheet);

        // setContentView above already built the behavior through wrapContent; this guard only
        // matters if that path changes.
        if (behavior == null) {
            ensureBehavior();
        }
        behavior.J(true);
        behavior.M(BottomSheetBehavior.STATE_EXPANDED);
        behavior.L = false;

        sheetView = findViewById(R.id.select_currency_sheet);

        MaterialToolbar toolbar = findViewById(R.id.sheet_title_bar);
        if (toolbar != null) {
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

        // viewIcon, viewState and tipsState are assigned only inside this block, and updateTips
        // and updateViewMode dereference them, so all five action views must be in the layout.
        if (actionCurrencies != null && actionSort != null && actionView != null
                && actionTips != null && actionDone != null) {

            // The lead action gets the highlighted background and tint: Done in favorites mode,
            // Currencies otherwise.
            View leadAction = favoritesMode ? actionDone : actionCurrencies;
            ImageView leadIcon = leadAction.findViewById(R.id.action_icon);
            leadIcon.setBackgroundResource(R.drawable.select_currency_action_lead_bg);
            int tintColor = ActionBarHelper.resolveAttribute(
                    leadIcon, R.attr.colorOnSecondaryContainer);
            tintColor = CurrencySettings.getColor(
                    leadIcon.getContext(), tintColor);
            leadIcon.setImageTintList(ColorStateList.valueOf(tintColor));

            ((TextView) actionCurrencies.findViewById(R.id.action_state))
                    .setText(R.string.select_currency_action_currencies_state);

            TextView sortState = actionSort.findViewById(R.id.action_state);
            sortState.setText(CurrencySettings.customSort
                    ? R.string.select_currency_sort_custom
                    : R.string.select_currency_sort_alphabetical);

            viewIcon = actionView.findViewById(R.id.action_icon);
            viewState = actionView.findViewById(R.id.action_state);
            updateViewMode();

            tipsState = actionTips.findViewById(R.id.action_state);

            // The byte selects which action the shared ClickHandler runs, so each value must stay
            // paired with its view.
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
                // Sets the end padding to 8dp once the hint loses its click behaviour; at density
                // 2.75 that is 22px.
                float d = getContext().getResources().getDisplayMetrics().density;
                hintBox.setPaddingRelative(hintBox.getPaddingStart(),
                        hintBox.getPaddingTop(), Math.round(8 * d), hintBox.getPaddingBottom());
                hintBox.setVisibility(View.VISIBLE);
            } else {
                hintBox.setOnClickListener(new ClickHandler(this, (byte) 1));
                updateTips();
            }
        }

        currencyList = findViewById(R.id.select_currency_list);
        if (currencyList != null) {
            currencyList.setHasFixedSize(true);
            RecyclerView.ItemAnimator anim = currencyList.getItemAnimator();
            if (anim instanceof AnimationManager) {
                ((AnimationManager) anim).changeAnimationsEnabled = false;
            }
            setupList();
        }

        // Runs before the first layout, so the sizes come from the fallbacks in updateSheetHeight.
        updateSheetHeight();

        // Runs after the sheet view is attached. setupList passes the same DeferredAction kind to
        // the grid binding.
        sheetView.post(new DeferredAction(this, (byte) 17));

        // Falls back to the sheet view when the layout has no coordinator.
        View coord = findViewById(R.id.coordinator);
        if (coord != null) {
            coord.addOnLayoutChangeListener(new LayoutListener(this, (byte) 1));
        } else {
            sheetView.addOnLayoutChangeListener(new LayoutListener(this, (byte) 1));
        }
    }

    // ── Theme wrapper ───────────────────────────────────────────────────

    private static ContextThemeWrapper wrapperOf(Activity act) {
        // Dark variant when either night mode or the dark theme is on. The constructor builds two
        // wrappers: one becomes the dialog context and the other resolves the sheet theme.
        boolean dark = CurrencySettings.isNightMode() || CurrencySettings.isDarkTheme();
        return new ContextThemeWrapper(act,
                dark ? R.style.SelectCurrencySheetThemeDark : R.style.SelectCurrencySheetTheme);
    }

    // ── Action button setup ─────────────────────────────────────────────

    public final void setupAction(int containerId, int iconRes, int titleRes) {
        View container = findViewById(containerId);
        // Missing containers are skipped; a present one must contain action_icon and action_label.
        if (container == null) return;
        ((ImageView) container.findViewById(R.id.action_icon)).setImageResource(iconRes);
        ((TextView) container.findViewById(R.id.action_label)).setText(titleRes);
    }

    /**
     * Uses the theme's bottomSheetDialogTheme, or the light design bottom-sheet theme when the
     * attribute isn't set.
     */
    private static int bottomSheetTheme(Context ctx) {
        int attr = R.attr.bottomSheetDialogTheme;
        TypedValue value = new TypedValue();
        return ctx.getTheme().resolveAttribute(attr, value, true)
                ? value.resourceId : R.style.Theme_Design_Light_BottomSheetDialog;
    }

    // ── Update helpers ──────────────────────────────────────────────────

    public final void updateTips() {
        // When tips are off only tipsState and hint visibility change; the hint text and counter
        // keep their last values.
        boolean enabled = CurrencyConfig.showTips;
        tipsState.setText(enabled
                ? R.string.select_currency_tips_on
                : R.string.select_currency_tips_off);
        hintBox.setVisibility(enabled ? View.VISIBLE : View.GONE);

        if (!enabled) return;

        hintText.setText(tipIndex == 1
                ? R.string.hint_select_sheet_star
                : R.string.hint_select_sheet_currencies);

        // The counter gets tipIndex + 1 and the total. With no favoritesKey and tipIndex 1 both
        // arguments are 2.
        int total = favoritesKey == null ? 2 : 1;
        hintCounter.setText(getContext().getString(
                R.string.select_currency_tip_counter,
                tipIndex + 1, total));
    }

    /**
     * Icon and label follow CurrencyConfig.gridView; call again after that flag changes.
     */
    public final void updateViewMode() {
        boolean list = CurrencyConfig.gridView;
        viewIcon.setImageResource(list
                ? R.drawable.ic_list_24
                : R.drawable.ic_grid_view_24);
        viewState.setText(list
                ? R.string.select_currency_view_list
                : R.string.select_currency_view_grid);
    }

    public RecyclerBinding recyclerBinding;

    public final void setupList() {
        boolean grid = CurrencyConfig.gridView;

        // Detaches the previous grid binding's layout listener and hook first, so rebuilding the
        // list never stacks them on the same RecyclerView.
        RecyclerBinding binding = recyclerBinding;
        if (binding != null) {
            RecyclerView boundList = (RecyclerView) binding.recyclerView;
            boundList.removeOnLayoutChangeListener((GridLayoutListener) binding.layoutListener);
            boundList.X((GridRecyclerHook) binding.recyclerHook);
            recyclerBinding = null;
        }

        // A new adapter is built on every call, and the diff below is dispatched to it before it
        // is attached.
        adapter = new CurrencyAdapter(this, grid, favoritesKey, favoritesMode);
        CurrencyRegistry.ensureLoaded(appContext);
        ArrayList currencies = CurrencyAdapter.toItems(CurrencyRegistry.availableCurrencies);
        List previous = adapter.items;
        adapter.items = currencies;
        CalculatorSettings.computeDiff(new ListDiffCallback(previous, currencies, (byte) 1)).dispatchTo(adapter);
        currencyList.setAdapter(adapter);

        if (grid) {
            recyclerBinding = new RecyclerBinding(currencyList,
                    new GridSpec(),
                    new DeferredAction(this, (byte) 17));
        } else {
            // List mode resets the padding to zero before switching to a LinearLayoutManager.
            currencyList.setPadding(0, 0, 0, 0);
            currencyList.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    public final void updateSheetHeight() {
        View sheet = sheetView;
        if (sheet == null) return;

        Activity activity = this.activity;
        View decorView = activity.getWindow().getDecorView();
        int wh = decorView.getHeight();
        // Before the decor view is laid out its height is 0, so the peek dimension is used
        // instead.
        if (wh <= 0) {
            wh = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.select_currency_sheet_peek);
        }
        if (behavior == null) {
            ensureBehavior();
        }
        behavior.L(wh);

        int sw = sheet.getWidth();
        // An unmeasured sheet width falls back to the display width capped at 640dp. At 1080px
        // wide and density 2.625 the cap is 1680px, so 1080 is used.
        if (sw <= 0) {
            Resources res = getContext().getResources();
            sw = Math.min(res.getDisplayMetrics().widthPixels,
                    Math.round(640 * res.getDisplayMetrics().density));
        }
        int screenW = decorView.getWidth();
        if (screenW <= 0) {
            screenW = getContext().getResources().getDisplayMetrics().widthPixels;
        }

        boolean wasCompact = compactWidth;
        // compactWidth is true when the sheet is narrower than the window; the listener hears only
        // actual changes.
        compactWidth = sw < screenW;
        if (compactWidth != wasCompact) {
            sheetListener.onCompactWidthChanged(compactWidth);
        }
        updateNavigationBar();

        View designSheet = findViewById(R.id.design_bottom_sheet);
        if (designSheet != null) {
            ViewGroup.LayoutParams dlp = designSheet.getLayoutParams();
            // Heights are reset only when they differ, so a repeated call doesn't request another
            // layout.
            if (dlp != null && dlp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                dlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                designSheet.setLayoutParams(dlp);
            }
        }

        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        if (lp != null && lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            sheet.setLayoutParams(lp);
        }
    }

    // ── Layout transition helper ─────────────────────────────────────────

    /**
     * Drops the pending transition on the sheet's parent and stops the
     * transitions running there. No-op when no transition is active.
     */
    public final void clearLayoutListeners() {
        View designSheet = findViewById(R.id.design_bottom_sheet);
        if (designSheet == null) return;
        if (!(designSheet.getParent() instanceof ViewGroup)) return;
        ViewGroup transitionRoot = (ViewGroup) designSheet.getParent();

        // Cancel any pending layout transition
        l21.c.remove(transitionRoot);

        // Stop running transitions
        ArrayList running = (ArrayList) l21.b().get(transitionRoot);
        if (running != null && !running.isEmpty()) {
            // Iterates over a copy, last entry first, so stop calls that change the running list
            // don't disturb the loop.
            ArrayList runningCopy = new ArrayList<>(running);
            for (int i = runningCopy.size() - 1; i >= 0; i--) {
                ((h21) runningCopy.get(i)).o(transitionRoot);
            }
        }
    }

    // ── Lifecycle ──────────────────────────────────────────────────────

    public final void applyWindowSetup(Bundle savedInstanceState) {
        // onCreate reaches the superclass onCreate only through this method, so it must not call
        // super itself as well.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Below API 35 the status bar is made transparent; on 35 and above this setter is not
            // called.
            if (Build.VERSION.SDK_INT < 35) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The window is full-screen and the sheet is placed within it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        applyWindowSetup(savedInstanceState);
        Window window = getWindow();
        // Without a window, the appearance copy and the navigation bar update are skipped.
        if (window == null) {
            return;
        }
        Window activityWindow = activity.getWindow();
        // Reads the activity window's light-status-bar setting and copies it to the dialog window,
        // so the status bar icons keep the contrast of the screen underneath.
        ResultCallback activityDecorCallback = new ResultCallback(activityWindow.getDecorView());
        int sdk = Build.VERSION.SDK_INT;
        boolean isLight = (sdk >= 35 ? new InsetsControllerApi35(activityWindow, activityDecorCallback)
                : sdk >= 30 ? new InsetsControllerApi30(activityWindow, activityDecorCallback)
                : sdk >= 26 ? new InsetsControllerApi26(activityWindow, activityDecorCallback)
                : new InsetsControllerLegacy(activityWindow, activityDecorCallback)).isLightStatusBars();
        ResultCallback decorCallback = new ResultCallback(window.getDecorView());
        int sdkAgain = Build.VERSION.SDK_INT;
        (sdkAgain >= 35 ? new InsetsControllerApi35(window, decorCallback)
                : sdkAgain >= 30 ? new InsetsControllerApi30(window, decorCallback)
                : sdkAgain >= 26 ? new InsetsControllerApi26(window, decorCallback)
                : new InsetsControllerLegacy(window, decorCallback)).setLightStatusBars(isLight);
        updateNavigationBar();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            boolean isTransparent = false;
            if (edgeToEdge) {
                // From API 35 the navigation bar counts as transparent; below that, any alpha
                // under 0xFF does. Without edgeToEdge the views always fit system windows.
                int navColor = Build.VERSION.SDK_INT < 35
                        ? window.getNavigationBarColor() : Color.TRANSPARENT;
                isTransparent = Color.alpha(navColor) < 0xFF;
            }
            if (container != null) {
                container.setFitsSystemWindows(!isTransparent);
            }
            if (coordinator != null) {
                coordinator.setFitsSystemWindows(!isTransparent);
            }
            ColorHolder.setDecorFitsSystemWindows(window, !isTransparent);
            if (windowListener != null) {
                windowListener.setWindow(window);
            }
        }

        if (edgeToEdgeHelper != null) {
            View bottomSheet = (View) edgeToEdgeHelper.view;
            BackCallbackDelegate delegate = (BackCallbackDelegate) edgeToEdgeHelper.callbackDelegate;
            // Back handling is registered only while cancelable, matching setCancelable.
            if (cancelable) {
                if (delegate != null) {
                    delegate.startListening((BackHandler) edgeToEdgeHelper.backHandler, bottomSheet, false);
                }
            } else {
                if (delegate != null) {
                    delegate.stopListening(bottomSheet);
                }
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Undoes onAttachedToWindow by dropping the window reference and stopping back handling.
        if (windowListener != null) {
            windowListener.setWindow(null);
        }
        if (edgeToEdgeHelper != null) {
            BackCallbackDelegate delegate = (BackCallbackDelegate) edgeToEdgeHelper.callbackDelegate;
            if (delegate != null) {
                delegate.stopListening((View) edgeToEdgeHelper.view);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A sheet left at STATE_HIDDEN from an earlier showing is given STATE_COLLAPSED on start.
        if (behavior != null && behavior.P == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.M(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public final void dismiss() {
        // Stops sheet transitions before the window goes, and resets compactWidth so the host is
        // told the sheet is no longer narrow.
        clearLayoutListeners();
        if (compactWidth) {
            compactWidth = false;
            sheetListener.onCompactWidthChanged(false);
        }
        super.dismiss();
    }

    @Override
    public final void cancel() {
        // Builds the behavior if needed before the superclass cancel runs.
        if (behavior == null) {
            ensureBehavior();
        }
        super.cancel();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Below API 30 only: when focus returns with light status bars, they are switched off and
        // a pre-draw listener holding the same controller is attached to the decor view.
        if (hasFocus && Build.VERSION.SDK_INT < 30) {
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                CrashLogger darkenListener = new CrashLogger(window, decorView);
                CalculatorSettings currentFlags = (CalculatorSettings) darkenListener.controller;
                if (currentFlags.isLightStatusBars()) {
                    currentFlags.setLightStatusBars(false);
                    decorView.getViewTreeObserver().addOnPreDrawListener(
                            new PreDrawListener(darkenListener, decorView));
                }
            }
        }
    }

    // ── Toggle handlers ─────────────────────────────────────────────────

    public final void toggleFavorite(String code) {
        Context ctx = appContext;
        // No-op when a favoritesKey is set or the code is unknown.
        if (favoritesKey != null) return;
        Currency c = CurrencyRegistry.findByCode(code);
        if (c == null) return;
        // Unfavoriting removes the currency from visibleCurrencies directly; favoriting rebuilds
        // the visible list through refreshVisible.
        if (c.favorite) {
            c.favorite = false;
            CurrencyRegistry.ensureLoaded(ctx);
            CurrencyRegistry.visibleCurrencies.remove(c);
        } else {
            c.favorite = true;
            CurrencyRegistry.refreshVisible();
        }
        // The adapter is refreshed by diffing old and new items, and the listener is notified in
        // both directions.
        CurrencyAdapter currentAdapter = adapter;
        CurrencyRegistry.ensureLoaded(ctx);
        ArrayList currencies = CurrencyAdapter.toItems(CurrencyRegistry.availableCurrencies);
        List previous = currentAdapter.items;
        currentAdapter.items = currencies;
        CalculatorSettings.computeDiff(new ListDiffCallback(previous, currencies, (byte) 1)).dispatchTo(currentAdapter);
        sheetListener.onFavoritesChanged();
    }

    // ── Text fitting & tips toggle ──────────────────────────────────────

    public final float fitTextSize(TextView tv, float baseSizePx, int availPx, int strResId) {
        String text = getContext().getString(strResId);

        Paint p = new TextPaint(tv.getPaint());
        p.setTextSize(baseSizePx);
        float baseW = p.measureText(text);
        float targetW = availPx;

        if (baseW <= targetW) return 1f;

        // Aims one pixel under the available width.
        float fontSize = baseSizePx * (targetW - 1f) / baseW;

        // Iterative: decrease by 0.5px until the text fits, stopping at 1px.
        p.setTextSize(fontSize);
        // The loop ends once the size is 1px or less, even if the text still overflows.
        while (fontSize > 1f && p.measureText(text) > targetW) {
            fontSize -= 0.5f;
            p.setTextSize(fontSize);
        }

        return fontSize / baseSizePx;
    }

    public final void setTipsEnabled(boolean enabled) {
        // Ends running sheet transitions first so they don't overlap the new one.
        clearLayoutListeners();
        Activity activity = this.activity;
        if (isShowing()) {
            WeakHashMap viewMap = t51.a;
            View designSheet = sheetView;
            // Animates only when the sheet is laid out and animations are on. API 26+ asks
            // ValueAnimator; older versions read the global animator duration scale, where 0 means
            // off.
            if (designSheet.isLaidOut() && (Build.VERSION.SDK_INT >= 26
                    ? ValueAnimator.areAnimatorsEnabled()
                    : Settings.Global.getFloat(activity.getContentResolver(), "animator_duration_scale", 1.0F) != 0.0F)) {
                View transitionRoot = findViewById(R.id.design_bottom_sheet);
                if (transitionRoot != null && transitionRoot.getParent() instanceof ViewGroup) {
                    h21 sheetTransition = new wg();
                    ArrayList targets = sheetTransition.l;
                    targets.add(transitionRoot);
                    targets.add(designSheet);
                    sheetTransition.b(currencyList);
                    // Durations are in milliseconds and are shorter when tips are turned off.
                    sheetTransition.i = enabled ? 120L : 90L;

                    h21 hintFade = new hz();
                    hintFade.b(hintBox);
                    hintFade.i = enabled ? 80L : 60L;

                    n21 transition = new n21();
                    transition.H = false;
                    // Enabling adds the sheet part first and disabling adds the hint fade first.
                    transition.K(enabled ? sheetTransition : hintFade);
                    transition.K(enabled ? hintFade : sheetTransition);
                    transition.L(new TransitionListener2((byte) 1));
                    l21.a((ViewGroup) transitionRoot.getParent(), transition);
                }
            }
        }

        // The setting is saved after the transition is set up, so the hint visibility change made
        // by updateTips comes after it.
        CurrencyConfig.showTips = enabled;
        CurrencyConfig.save(appContext);
        // Tips restart at the first tip.
        tipIndex = 0;
        updateTips();
        ColorHolder.from(activity).getClass();
    }

    /**
     * Wraps the given view or inflated layout in the bottom-sheet container; the returned
     * container becomes the dialog content.
     */
    public final FrameLayout wrapContent(View view, int layoutResId, ViewGroup.LayoutParams params) {
        // Creates container, coordinator and sheetFrame on first use; everything below needs them.
        ensureBehavior();
        FrameLayout fl = container;
        CoordinatorLayout coordinatorLayout = fl.findViewById(R.id.coordinator);
        if (layoutResId != 0 && view == null) {
            // Inflated against the coordinator for its layout params but not attached, so
            // sheetFrame becomes its only parent.
            view = getLayoutInflater().inflate(layoutResId, coordinatorLayout, false);
        }
        if (edgeToEdge) {
            HeartbeatSetRegistry decorInterceptor = new HeartbeatSetRegistry(this, (byte) 14);
            WeakHashMap viewMap = t51.a;
            ViewCompatHelper.setInsetsListener(fl, decorInterceptor);
        }
        // Earlier content is removed, so each setContentView replaces it.
        sheetFrame.removeAllViews();
        if (params == null) {
            sheetFrame.addView(view);
        } else {
            sheetFrame.addView(view, params);
        }
        coordinatorLayout.findViewById(R.id.touch_outside).setOnClickListener(new ClickListener2(this, (byte) 2));
        t51.o(sheetFrame, new AccessibilityClickDelegate(this, (byte) 1));
        sheetFrame.setOnTouchListener(new TouchListener2((byte) 1));
        return fl;
    }

    public final void ensureBehavior() {
        // Runs once; later calls find the container and return.
        if (container == null) {
            FrameLayout fl = (FrameLayout) View.inflate(getContext(),
                    R.layout.design_bottom_sheet_dialog, null);
            container = fl;
            ProtectionLayout wrapper = fl.findViewById(R.id.protection_layout);
            coordinator = fl.findViewById(R.id.coordinator);
            sheetFrame = fl.findViewById(R.id.design_bottom_sheet);
            behavior = BottomSheetBehavior.C(sheetFrame);
            BottomSheetBehavior bb = behavior;
            SheetStateCallback custom = sheetCallback;
            ArrayList callbacks = bb.a0;
            // The state callback is added only once, even if this runs again.
            if (!callbacks.contains(custom)) {
                callbacks.add(custom);
            }
            behavior.K(cancelable);
            edgeToEdgeHelper = new EdgeToEdgeHelper(behavior, sheetFrame);
        }
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Canceling on an outside touch requires a cancelable dialog, so enabling it also sets
        // cancelable.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        dirty = true;
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Acts only on a change: it updates the behavior and, while a window exists, starts or
        // stops back handling to match.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.K(cancelable);
            }
            if (getWindow() != null) {
                if (edgeToEdgeHelper != null) {
                    View bottomSheet = (View) edgeToEdgeHelper.view;
                    BackCallbackDelegate delegate = (BackCallbackDelegate) edgeToEdgeHelper.callbackDelegate;
                    if (this.cancelable) {
                        if (delegate != null) {
                            delegate.startListening((BackHandler) edgeToEdgeHelper.backHandler, bottomSheet, false);
                        }
                    } else {
                        if (delegate != null) {
                            delegate.stopListening(bottomSheet);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void setContentView(int layoutResId) {
        // Every setContentView overload goes through wrapContent, so content always sits inside
        // the sheet frame.
        super.setContentView(wrapContent(null, layoutResId, null));
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(wrapContent(view, 0, null));
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapContent(view, 0, params));
    }

    public final void updateNavigationBar() {
        Window window = getWindow();
        if (window == null) return;
        // Overlay means a wide sheet on API 26+. Below API 35 the navigation bar then takes the
        // sheet surface colour, otherwise the fixed dark surface colour.
        boolean overlay = !compactWidth && Build.VERSION.SDK_INT >= 26;
        if (Build.VERSION.SDK_INT < 35) {
            if (overlay) {
                window.setNavigationBarColor(CurrencySettings.getThemeColor(sheetView, R.attr.colorSurfaceContainerLow));
            } else {
                int surfaceColor = getContext().getColor(R.color.m3_blue_dark_surface);
                window.setNavigationBarColor(surfaceColor);
            }
        }
        // Light navigation bar icons only in a light theme with overlay.
        boolean lightNav = !CurrencySettings.isNightMode() && !CurrencySettings.isDarkTheme() && overlay;
        ResultCallback decorCallback = new ResultCallback(window.getDecorView());
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= 35 ? new InsetsControllerApi35(window, decorCallback)
                : sdk >= 30 ? new InsetsControllerApi30(window, decorCallback)
                : sdk >= 26 ? new InsetsControllerApi26(window, decorCallback)
                : new InsetsControllerLegacy(window, decorCallback)).setLightNavigationBars(lightNav);
        if (Build.VERSION.SDK_INT >= 29) {
            // Contrast enforcement is on only for a compact sheet.
            window.setNavigationBarContrastEnforced(compactWidth);
        }
    }
}
