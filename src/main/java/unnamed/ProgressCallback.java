/*
 * Links a graph load to the main thread. The loader polls isStopped to learn whether the load was
 * cancelled or its thread interrupted. onProgress posts the counts to the task's main handler,
 * wrapped as ActionRunnable kind 11.
 */
package unnamed;

import com.norvivio.currencygraphlibrary.CurrencyGraphView;

/** Tells a graph load whether it was cancelled, and shows its download progress on the view. */
public final class ProgressCallback {
    public final GraphLoadTask task;

    public ProgressCallback(GraphLoadTask task) {
        this.task = task;
    }

    public boolean isStopped() {
        return task.cancelled.get() || Thread.currentThread().isInterrupted();
    }

    public void onProgress(final int done, final int total) {
        task.mainHandler.post(new ActionRunnable(task, new Runnable() {
            @Override
            public void run() {
                // The view is held through a reference that may be cleared by the time this runs,
                // and the update is then skipped.
                CurrencyGraphView view = task.viewRef.get();
                if (view != null) {
                    view.downloadProgress = done;
                    view.downloadMax = total;
                    view.updateDownloadProgress();
                }
            }
        }, (byte) 11));
    }
}
