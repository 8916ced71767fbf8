/*
 * Carries one deferred UI action, chosen by a type code given at construction, with a target and
 * an argument that run casts according to that code. Code 8 dismisses a first-use hint, 10
 * delivers loaded graph data, 11 runs a task unless its load was cancelled, and any other code
 * scrolls a child into view.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.norvivio.currencygraphlibrary.CurrencyGraphView;

public final class ActionRunnable implements Runnable {
    public final byte type;
    public final Object target;
    public final Object argument;

    public ActionRunnable(Object target, Object argument, byte type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (type) {
            case 8: {
                // Marks the hint as done and saves settings before removing the header view that
                // showed it.
                CurrencyGraphPanel currencyGraphPanel = (CurrencyGraphPanel) target;
                View view = (View) argument;
                AppSettings.firstHintDone = true;
                AppSettings.save(currencyGraphPanel.activity.getApplicationContext());
                currencyGraphPanel.favList.removeHeaderView(view);
                return;
            }
            case 10: {
                GraphLoadTask graphLoadTask = (GraphLoadTask) target;
                TickCalculator ticks = (TickCalculator) argument;
                // The graph view is held weakly; if it has been collected, the result is dropped.
                CurrencyGraphView currencyGraphView = graphLoadTask.viewRef.get();
                if (currencyGraphView != null) {
                    // Time elapsed since the task's nextFetchTime, stored on the task and then
                    // passed to the view.
                    graphLoadTask.lastFetchTime = System.currentTimeMillis() - graphLoadTask.nextFetchTime;
                    GraphDataLoader graphDataLoader = graphLoadTask.loader;
                    DownloadErrors downloadErrors = graphDataLoader == null ? null : graphDataLoader.lastException;
                    // Errors are reported first; then either the ticks are applied or, when none
                    // arrived, the view shows its retry state.
                    if (downloadErrors != null) {
                        currencyGraphView.onDownloadErrors(downloadErrors, graphLoadTask.rangeType);
                    }
                    if (ticks != null) {
                        GraphDataLoader currentLoader = graphLoadTask.loader;
                        currencyGraphView.applyGraphData(ticks, graphLoadTask.refresh, graphLoadTask.lastFetchTime, currentLoader == null ? 0L : currentLoader.getTotalDownloadTime());
                        return;
                    }
                    currencyGraphView.showRetryState();
                    return;
                }
                return;
            }
            case 11: {
                GraphLoadTask graphLoadTask = (GraphLoadTask) target;
                Runnable task = (Runnable) argument;
                // Cancellation is checked when this runnable executes, not when it was posted.
                if (!graphLoadTask.cancelled.get()) {
                    task.run();
                    return;
                }
                return;
            }
            default: {
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) target;
                View child = (View) argument;
                // Skipped when detached; the final true asks for an immediate scroll rather than a
                // smooth one.
                if (horizontalScrollView.isAttachedToWindow()) {
                    Rect rect = new Rect();
                    child.getDrawingRect(rect);
                    horizontalScrollView.requestChildRectangleOnScreen(child, rect, true);
                    return;
                }
                return;
            }
        }
    }
}
