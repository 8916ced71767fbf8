/*
 * Inflates a layout that holds a drawing view, loading and download bars, a retry button and range
 * and zoom controls, and switches them between loading, retry and data states. loadGraph cancels
 * any earlier loader and pending retry, works out a point budget from the chart width and screen
 * density, and submits a new GraphLoadTask to the shared executor. Results come back through
 * applyGraphData or showRetryState, which swap visibilities, start the reveal and fade animators,
 * and push the current value and percent change to the zoom graph. Detaching sets detached and
 * cancels the loader, and both result methods ignore calls while detached. A static device-speed
 * value is loaded from preferences at construction and rewritten by each applyGraphData from the
 * load time.
 */
package com.norvivio.currencygraphlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.easy.currency.extra.androary.ZoomGraph;
import com.easy.currency.pro.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.concurrent.Future;

import unnamed.ActionBarHelper;
import unnamed.AppUtils;
import unnamed.ButtonClickListener;
import unnamed.ColorHolder;
import unnamed.DeferredAction;
import unnamed.DownloadErrors;
import unnamed.GraphAnimationEndListener;
import unnamed.GraphAnimationState;
import unnamed.GraphAnimatorUpdateListener;
import unnamed.GraphCallback;
import unnamed.GraphData;
import unnamed.GraphDataListener;
import unnamed.GraphLoadTask;
import unnamed.GraphColors;
import unnamed.GraphRenderer;
import unnamed.GraphSettings;
import unnamed.LoaderTask;
import unnamed.TickCalculator;
import unnamed.TouchMarkerListener;
import unnamed.ZoomGraphDataListener;

/**
 * Shows a currency rate graph together with its loading, download progress and retry states.
 */
public class CurrencyGraphView extends RelativeLayout implements GraphCallback {
    public final RelativeLayout graphWrapper;     // graph wrapper layout
    public final CurrencyGraphDrawingView drawingView;
    public final android.widget.ProgressBar loadingBar;
    public final android.widget.ProgressBar downloadBar;   // download progress bar
    public final RelativeLayout retryWrapper;
    public final android.widget.TextView rangeText;
    public final android.widget.ImageView zoomButton;      // zoom button
    public GraphDataListener dataListener;
    /**
     * Set in onDetachedFromWindow and cleared in onAttachedToWindow; while it is true,
     * showRetryState and applyGraphData return at once.
     */
    public boolean detached;
    public final DeferredAction retryRunnable = new DeferredAction(this, (byte) 9);
    /**
     * cancelRetry only removes retryRunnable while this flag is true, and it clears the flag when
     * it does.
     */
    public boolean retryPending;
    public static final int ZERO_DELAY = 0;
    public GraphCallback callback;
    public GraphSettings graphSettings;
    public GraphLoadTask loader;
    public String currencyFrom, currencyTo;
    public int rangeDays;
    public GraphData latestRate = null;
    /**
     * Overwritten by every loadGraph call with its own argument.
     */
    public boolean internetAccessGranted;
    /**
     * Read only by updateDownloadProgress, which shows the download bar only while downloadMax is
     * positive.
     */
    public int downloadProgress;       // download progress bar value
    public int downloadMax;            // download progress bar maximum

    public CurrencyGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The preferences are opened once and kept in a static field shared by every instance.
        if (ActionBarHelper.speedPrefs == null) {
            ActionBarHelper.speedPrefs = getContext().getSharedPreferences("saved_graph_values", Context.MODE_PRIVATE);
        }

        // -1 is the value when no speed has been stored yet.
        ActionBarHelper.deviceSpeed = ActionBarHelper.speedPrefs.getInt("DEVICE_SPEED", -1);
        ActionBarHelper.speedPrefs.getLong("last_device_speed_test_ts", 0);

        // Inflating with this as the root puts the layout's children inside this view, so the
        // later findViewById calls on this find them.
        final View rootView = android.view.View.inflate(context, R.layout.currency_graph_view, this);

        graphWrapper = rootView.findViewById(R.id.currency_graph_wrapper);
        drawingView = rootView.findViewById(R.id.currency_graph_drawing_view);
        drawingView.setup(this);

        loadingBar = findViewById(R.id.graph_progress_bar);
        downloadBar = findViewById(R.id.graph_download_progress_bar);
        retryWrapper = findViewById(R.id.graph_retry_button_wrapper);
        rangeText = findViewById(R.id.graph_range_text);
        zoomButton = findViewById(R.id.graph_zoom_button);

        final ButtonClickListener buttonClickListener = new ButtonClickListener(this, (byte) 4);
        retryWrapper.setOnClickListener(buttonClickListener);
    }

    private void setGraphDataSet(TickCalculator calculatedGraphData) {
        drawingView.setGraphDataSet(calculatedGraphData);
    }

    /**
     * Forwarded only when a callback is set; otherwise the errors are dropped.
     */
    @Override
    public final void onDownloadErrors(DownloadErrors errors, int range) {
        // The callback is read once into a local, so the null check and the call see the same
        // object.
        final GraphCallback callback = this.callback;
        if (callback == null) {
            return;
        }
        callback.onDownloadErrors(errors, range);
    }

    @Override
    public final void onGraphError(int range, String message) {
        final GraphCallback callback = this.callback;
        if (callback == null) {
            return;
        }
        callback.onGraphError(range, message);
    }

    /**
     * Does nothing unless a retry is pending; otherwise it clears the flag and removes the posted
     * runnable.
     */
    public final void cancelRetry() {
        if (!retryPending) return;
        retryPending = false;
        removeCallbacks(retryRunnable);
    }

    /**
     * The latest rate and access flag are stored even when the view is GONE. In that case nothing
     * loads, and a loader that is already running keeps going.
     */
    public final void loadGraph(boolean internetAccessGranted, GraphData latestRate, boolean refresh) {
        this.internetAccessGranted = internetAccessGranted;
        this.latestRate = latestRate;

        // The rate and the access flag above are stored first, so they are kept even when no load
        // starts.
        if (getVisibility() == View.GONE) {
            return;
        }

        // Default settings are created on first load when setGraphSettings was never called.
        if (graphSettings == null) {
            graphSettings = new GraphSettings();
        }

        drawingView.setGraphSettings(graphSettings);

        // The old loader is flagged as cancelled and its future is cancelled with interruption
        // before the new loader replaces it.
        final GraphLoadTask oldLoader = this.loader;
        if (oldLoader != null) {
            oldLoader.cancelled.set(true);
            final Future pendingTask = oldLoader.pendingTask;
            if (pendingTask != null) pendingTask.cancel(true);
        }

        cancelRetry();

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final GraphRenderer renderer = drawingView.graphRenderer;
        // maxPoints stays 0 when the settings' maxPoints is not positive.
        int maxPoints = 0;
        int chartWidth;
        // Chart width falls back from the renderer's width to this view's width and then to the
        // screen width, taking the first positive one.
        if (renderer == null) {
            chartWidth = 0;
        } else {
            chartWidth = renderer.chartWidth;
        }
        if (chartWidth <= 0) {
            chartWidth = getWidth();
        }
        if (chartWidth <= 0) {
            chartWidth = displayMetrics.widthPixels;
        }
        final short settingsMaxPoints = graphSettings.maxPoints;
        final float density = 1.0f * displayMetrics.density;
        // For example, a width of 1080 px at density 3 gives 360 dp, and a setting of 500 gives
        // min(500, max(50, 360)) = 360; a width of 90 px at density 3 gives 30, which is raised to
        // 50.
        if (settingsMaxPoints > 0) {
            if (!(density <= 0.0f) && chartWidth > 0) {
                // At most one point per density-independent pixel, but never fewer than 50
                maxPoints = Math.min(settingsMaxPoints, Math.max(50, Math.round(chartWidth / density)));
            } else {
                maxPoints = settingsMaxPoints;
            }
        }

        final GraphLoadTask newLoader = new GraphLoadTask(
                getContext(),
                graphSettings,
                this,
                currencyFrom,
                currencyTo,
                rangeDays,
                internetAccessGranted,
                latestRate,
                maxPoints,
                refresh);

        this.loader = newLoader;
        // nextFetchTime is set to now, so the first fetch is due at once.
        newLoader.nextFetchTime = System.currentTimeMillis();
        // Kick off the loader cycle immediately.
        newLoader.pendingTask = GraphLoadTask.EXECUTOR.submit(new LoaderTask(newLoader));
    }

    /**
     * Parameters come in the order from, days, to; only the fields are stored, and loadGraph must
     * be called to load the new pair.
     */
    public final void setCurrencyPair(String currencyFrom, int days, String currencyTo) {
        this.currencyFrom = currencyFrom;
        this.currencyTo = currencyTo;
        this.rangeDays = days;
    }

    public final void updateDownloadProgress() {
        // The download bar appears only next to a visible loading bar with a positive maximum; in
        // every other case it is hidden.
        if (loadingBar.getVisibility() == View.VISIBLE && downloadMax > 0) {
            downloadBar.setMax(downloadMax);
            downloadBar.setProgress(downloadProgress);
            downloadBar.setVisibility(View.VISIBLE);
        } else {
            downloadBar.setVisibility(View.GONE);
        }
    }

    public final void showRetryState() {
        // Results arriving after detach leave the views untouched.
        if (detached) return;
        cancelRetry();
        loadingBar.setVisibility(View.GONE);
        downloadBar.setVisibility(View.GONE);
        drawingView.setVisibility(View.VISIBLE);
        retryWrapper.setVisibility(View.VISIBLE);
        final GraphDataListener dataListener = this.dataListener;
        if (dataListener != null) {
            // The cast assumes the listener is a ZoomGraphDataListener; any other implementation
            // fails here with ClassCastException.
            final ZoomGraph zoomGraph = ((ZoomGraphDataListener) dataListener).zoomGraph;
            // Clears the stored data, summary and header, so the zoom graph shows no rate header
            // after a failure.
            zoomGraph.graphData = null;
            zoomGraph.lastSummary = null;
            zoomGraph.lastHeader = null;
            zoomGraph.setRateHeader(null, null);
        }
    }

    public final void applyGraphData(TickCalculator calculatedGraphData, boolean transition, long endTime, long startTime) {
        if (detached) return;
        cancelRetry();
        loadingBar.setVisibility(View.GONE);
        downloadBar.setVisibility(View.GONE);
        drawingView.setVisibility(View.VISIBLE);

        setGraphDataSet(calculatedGraphData);

        // Simple data still shows the retry button next to the drawing.
        if (calculatedGraphData.simple) {
            retryWrapper.setVisibility(View.VISIBLE);
        }

        final GraphRenderer graphRenderer = drawingView.graphRenderer;
        if (graphRenderer != null && graphRenderer.model != null) {
            final GraphSettings drawingSettings = drawingView.graphSettings;
            drawingView.animState.renderer = graphRenderer;
            drawingView.animState.settings = drawingSettings;

            drawingSettings.getClass();
            // lastIndex is the last rate's position and the end value of the height animator; for
            // example, 30 rates give 29.
            drawingView.animState.lastIndex = graphRenderer.model.rates.size() - 1;

            // Without a transition, the new data is only redrawn.
            if (!transition) {
                drawingView.invalidate();
            } else {
                final GraphAnimationState animState = drawingView.animState;
                final GraphRenderer renderer = animState.renderer;
                // Simple models are redrawn without any animation.
                if (renderer.model.simple) {
                    renderer.view.invalidate();
                } else {
                    GraphSettings settings = animState.settings;
                    if (settings.revealLine || settings.revealArea) {

                        final ValueAnimator heightAnimator = animState.heightAnimator;
                        // A running height animator is cancelled first, so two reveals never drive
                        // the same state.
                        if (heightAnimator != null) {
                            heightAnimator.cancel();
                        }
                        // The reveal counts from 0 to lastIndex over 500 ms, with an end listener
                        // attached.
                        final ValueAnimator newHeightAnimator = ValueAnimator.ofInt(0, animState.lastIndex);
                        animState.heightAnimator = newHeightAnimator;
                        animState.settings.getClass();
                        newHeightAnimator.setDuration(500);
                        animState.heightAnimator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                        animState.heightAnimator.addUpdateListener(new GraphAnimatorUpdateListener(animState, (byte) 0));
                        animState.heightAnimator.addListener(new GraphAnimationEndListener(animState));
                        animState.heightAnimator.start();
                    }

                    if (settings.fadeInLine || settings.fadeInArea || settings.fadeInLabels) {
                        final ValueAnimator alphaAnimator = animState.alphaAnimator;
                        if (alphaAnimator != null) {
                            alphaAnimator.cancel();
                        }
                        // The fade counts alpha from 0 to 256 over 500 ms, replacing any earlier
                        // fade.
                        final ValueAnimator newAlphaAnimator = ValueAnimator.ofInt(0, 256);
                        animState.alphaAnimator = newAlphaAnimator;
                        animState.settings.getClass();
                        newAlphaAnimator.setDuration(500);
                        animState.alphaAnimator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                        animState.alphaAnimator.addUpdateListener(new GraphAnimatorUpdateListener(animState, (byte) 1));
                        animState.alphaAnimator.start();
                    }

                    // A plain redraw is requested only when every animation flag is off; otherwise
                    // the animators started above drive the drawing.
                    if (!settings.animateChart && !settings.fadeInLine && !settings.fadeInArea && !settings.fadeInLabels
                            && !settings.animateMarker && !settings.revealArea && !settings.revealLine) {
                        renderer.view.invalidate();
                    }
                }
            }
        }

        final GraphDataListener dataListener = this.dataListener;
        if (dataListener != null) {
            final ZoomGraph zoomGraph = ((ZoomGraphDataListener) dataListener).zoomGraph;
            BigDecimal currentValue;
            BigDecimal baseValue;

            // The header is cleared when the zoom graph is hidden or the data is simple or has no
            // rates.
            if (zoomGraph.graphView.getVisibility() != View.VISIBLE) {
                zoomGraph.graphData = null;
                zoomGraph.lastSummary = null;
                zoomGraph.lastHeader = null;
                zoomGraph.setRateHeader(null, null);
            } else if (calculatedGraphData.simple || calculatedGraphData.rates == null || calculatedGraphData.rates.isEmpty()) {
                zoomGraph.graphData = null;
                zoomGraph.lastSummary = null;
                zoomGraph.lastHeader = null;
                zoomGraph.setRateHeader(null, null);
            } else {
                zoomGraph.graphData = calculatedGraphData;
                final List graphDataEntries = calculatedGraphData.rates;
                // The current value is the last rate in the list.
                currentValue = ((GraphData) graphDataEntries.get(graphDataEntries.size() - 1)).value;
                final GraphData baseRate;
                // The base is the separate rate when kind is 0 and that rate exists; otherwise it
                // is the first rate in the list.
                if (calculatedGraphData.kind == 0 && (baseRate = calculatedGraphData.rate) != null) {
                    baseValue = baseRate.value;
                } else {
                    baseValue = ((GraphData) calculatedGraphData.rates.get(0)).value;
                }

                String amountText = zoomGraph.formatValue(currentValue);
                // A missing or zero base shows only the amount and skips the percent, which would
                // otherwise divide by zero.
                if (baseValue == null || BigDecimal.ZERO.compareTo(baseValue) == 0) {
                    zoomGraph.lastSummary = amountText;
                    zoomGraph.lastHeader = null;
                    zoomGraph.setRateHeader(amountText, null);
                } else {
                    // Percent change is rounded half-up to two places; for example, current 0.9
                    // and base 1.2 give -0.3 × 100 / 1.2 = -25.00.
                    BigDecimal delta = currentValue
                            .subtract(baseValue)
                            .multiply(new BigDecimal(100))
                            .divide(baseValue, 2, RoundingMode.HALF_UP);
                    // Only positive changes get an explicit "+"; negative ones carry their own
                    // sign.
                    String deltaText = (delta.signum() > 0 ? "+" : "") + AppUtils.formatDecimal(delta) + " %";
                    final SpannableString deltaSpan = new SpannableString(deltaText);
                    int changeSign = delta.compareTo(BigDecimal.ZERO);
                    // A zero change stays uncolored, and other changes are colored by their sign.
                    if (changeSign != 0) {
                        deltaSpan.setSpan(new ForegroundColorSpan(ZoomGraph.chartColor(changeSign)), 0, deltaSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    zoomGraph.lastSummary = amountText;
                    zoomGraph.lastHeader = deltaSpan;
                    zoomGraph.setRateHeader(amountText, deltaSpan);
                }
            }
        }

        // A gap of more than 300 between the two timestamps sets the static device speed to 0, and
        // any other gap sets it to 1.
        if (endTime - startTime > 300) {
            ActionBarHelper.deviceSpeed = 0;
        } else {
            ActionBarHelper.deviceSpeed = 1;
        }

        ColorHolder.clearCache();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    /**
     * Performs the same loader cancellation as loadGraph and also drops any pending retry.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        cancelRetry();
        final GraphLoadTask loader = this.loader;
        if (loader != null) {
            loader.cancelled.set(true);
            final Future pendingTask = loader.pendingTask;
            if (pendingTask != null) pendingTask.cancel(true);
        }
    }

    public void setCurrencyGraphCallback(GraphCallback graphCallback) {
        this.callback = graphCallback;
    }

    public void setGraphDataListener(GraphDataListener listener) {
        this.dataListener = listener;
    }

    /**
     * Settings must not be null; the range text and zoom button are hidden, and one background
     * color is applied to this view, the wrapper and the drawing view.
     */
    public void setGraphSettings(GraphSettings settings) {
        graphSettings = settings;
        settings.getClass();

        rangeText.setVisibility(GONE);
        zoomButton.setVisibility(GONE);

        final GraphColors colors = settings.colors;
        setBackgroundColor(colors.backgroundColor);
        graphWrapper.setBackgroundColor(colors.backgroundColor);

        drawingView.setBackgroundColor(colors.backgroundColor);
        drawingView.setGraphSettings(settings);
    }

    public void setTouchMarkerListener(TouchMarkerListener touchMarkerListener) {
        drawingView.setTouchMarkerListener(touchMarkerListener);
    }

    /**
     * Only stores the flag; the next loadGraph call replaces it with its own argument.
     */
    public void setInternetAccessGranted(boolean hasInternetAccess) {
        this.internetAccessGranted = hasInternetAccess;
    }
}
