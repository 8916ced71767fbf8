/*
 * A dialog that shows its content inside a bottom-sheet layout. ensureBehavior inflates the
 * container, coordinator and sheet frame once, attaches the behavior and registers sheetCallback;
 * many methods call it first when behavior is null. Each setContentView overload passes through
 * wrapContent, which puts the caller's view into sheetFrame and hands the container to the base
 * dialog. Attach, detach and setCancelable keep back-gesture listening and fitsSystemWindows in
 * step with cancelable and the edge-to-edge theme flag.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.insets.ProtectionLayout;

import java.util.WeakHashMap;

public final class SelectCurrencySheet extends DelegateDialog {
    public boolean edgeToEdge;

    public FrameLayout container;
    public CoordinatorLayout coordinator;
    public FrameLayout sheetFrame;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean dirty;
    public SheetStateCallback sheetCallback = new SheetStateCallback(this);
    public EdgeToEdgeHelper edgeToEdgeHelper;
    public WindowListener windowListener;

        /**
         * Reads the theme's enableEdgeToEdge flag, defaulting to false when the theme does not set
         * it, and recycles each TypedArray straight after reading.
         */
        TypedArray attrs = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge});
        edgeToEdge = attrs.getBoolean(0, false);
        attrs.recycle();
        TypedArray attrsAgain = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge});
        edgeToEdge = attrsAgain.getBoolean(0, false);
        attrsAgain.recycle();

        /**
         * The behavior is created lazily, so it must exist before J, M and L are used on it.
         */
        if (behavior == null) {
            ensureBehavior();
        }
        behavior.J(true);
        /**
         * Called with STATE_EXPANDED.
         */
        behavior.M(BottomSheetBehavior.STATE_EXPANDED);
        behavior.L = false;

    /**
     * If the current theme defines bottomSheetDialogTheme, its resource id is returned (references
     * resolved); otherwise the light design bottom-sheet theme is the fallback.
     */
    private static int bottomSheetTheme(Context ctx) {
        int attr = R.attr.bottomSheetDialogTheme;
        TypedValue value = new TypedValue();
        return ctx.getTheme().resolveAttribute(attr, value, true)
                ? value.resourceId : R.style.Theme_Design_Light_BottomSheetDialog;
    }

        if (behavior == null) {
            ensureBehavior();
        }
        behavior.L(wh);

        // Cancel any pending layout transition
        l21.c.remove(transitionRoot);

        // Stop running transitions
        ArrayList running = (ArrayList) l21.b().get(transitionRoot);
        /**
         * Iterates over a copy, last entry first, so changes made to running during the loop do
         * not disturb the iteration.
         */
        if (running != null && !running.isEmpty()) {
            ArrayList runningCopy = new ArrayList<>(running);
            for (int i = runningCopy.size() - 1; i >= 0; i--) {
                ((h21) runningCopy.get(i)).o(transitionRoot);
            }
        }

    /**
     * Runs the base onCreate, then, if there is a window, sets a transparent status bar below API
     * 35, lets the window draw system bar backgrounds and stretches it to match the parent in both
     * directions.
     */
    public final void applyWindowSetup(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT < 35) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

        /**
         * Reads the light-status-bar setting through a controller picked by SDK level (35, 30, 26
         * or older) for the activity window, then applies the same value to this dialog's window
         * so both use matching status bar icons.
         */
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

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            // The bars count as transparent only in edge-to-edge mode. From API 35 the navigation
            // colour is taken as fully transparent. Below it, 0x80000000 has alpha 0x80, which is
            // under 0xFF, so content draws behind the bars, while 0xFF000000 keeps
            // fitsSystemWindows on.
            boolean isTransparent = false;
            if (edgeToEdge) {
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

        // Back events are listened for only while the dialog is cancelable; otherwise listening on
        // the sheet view is stopped.
        if (edgeToEdgeHelper != null) {
            View bottomSheet = (View) edgeToEdgeHelper.view;
            BackCallbackDelegate delegate = (BackCallbackDelegate) edgeToEdgeHelper.callbackDelegate;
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

    /**
     * Clears the window from the listener and stops back listening whether or not the dialog is
     * cancelable.
     */
    @Override
    public final void onDetachedFromWindow() {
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
        // A sheet left in STATE_HIDDEN would stay out of view when the dialog starts again, so M
        // is called with STATE_COLLAPSED.
        if (behavior != null && behavior.P == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.M(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public final void cancel() {
        // Creates the behavior before the base cancel runs, so it exists during cancellation.
        if (behavior == null) {
            ensureBehavior();
        }
        super.cancel();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only below API 30 and only on gaining focus. If the status bar icons are light, they are
        // set dark and a pre-draw listener built from the same controller and decor view is
        // registered.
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

            WeakHashMap viewMap = t51.a;
            View designSheet = sheetView;

    /**
     * Requires ensureBehavior first, because container, sheetFrame and the coordinator come from
     * it. A layout id is inflated only when no view is given and the id is non-zero. Inflating
     * against the coordinator without attaching lets the view get layout params from it.
     */
    public final FrameLayout wrapContent(View view, int layoutResId, ViewGroup.LayoutParams params) {
        ensureBehavior();
        FrameLayout fl = container;
        CoordinatorLayout coordinatorLayout = fl.findViewById(R.id.coordinator);
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coordinatorLayout, false);
        }
        if (edgeToEdge) {
            HeartbeatSetRegistry decorInterceptor = new HeartbeatSetRegistry(this, (byte) 14);
            WeakHashMap viewMap = t51.a;
            ViewCompatHelper.setInsetsListener(fl, decorInterceptor);
        }
        // Clears old children, so a later setContentView replaces the earlier content rather than
        // stacking on it.
        sheetFrame.removeAllViews();
        if (params == null) {
            sheetFrame.addView(view);
        } else {
            sheetFrame.addView(view, params);
        }
        // The touch_outside view gets a click listener, and the sheet frame gets an accessibility
        // delegate and a touch listener. The container returned is what the base dialog shows.
        coordinatorLayout.findViewById(R.id.touch_outside).setOnClickListener(new ClickListener2(this, (byte) 2));
        t51.o(sheetFrame, new AccessibilityClickDelegate(this, (byte) 1));
        sheetFrame.setOnTouchListener(new TouchListener2((byte) 1));
        return fl;
    }

    public final void ensureBehavior() {
        // A non-null container marks the layout as already built, so repeat calls do nothing.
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
            // The contains check keeps sheetCallback from being registered twice on the same
            // behavior.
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
        // Allowing outside-touch cancelling also forces cancelable to true, but unlike
        // setCancelable this does not call K or update back listening. dirty records that the
        // setting was changed.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        dirty = true;
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Acts only when the value changes. Back listening is updated only once the dialog has a
        // window.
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
        // Every setContentView overload wraps the content in the sheet container before the base
        // dialog sees it.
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

        /**
         * Applies lightNav to this dialog's navigation bar icons through the controller matching
         * the running SDK level.
         */
        ResultCallback decorCallback = new ResultCallback(window.getDecorView());
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= 35 ? new InsetsControllerApi35(window, decorCallback)
                : sdk >= 30 ? new InsetsControllerApi30(window, decorCallback)
                : sdk >= 26 ? new InsetsControllerApi26(window, decorCallback)
                : new InsetsControllerLegacy(window, decorCallback)).setLightNavigationBars(lightNav);
}
