package unnamed;

import android.view.View;

import com.norvivio.currencygraphlibrary.CurrencyGraphView;

/**
 * Shown on the main thread as a load starts: the retry button goes away, and the spinner shows
 * when the data has to be downloaded first.
 */
public final class LoadStartedCallback implements Runnable {
    public final GraphLoadTask task;
    public final boolean downloading;

    public LoadStartedCallback(GraphLoadTask task, boolean downloading) {
        this.task = task;
        this.downloading = downloading;
    }

    @Override
    public void run() {
        CurrencyGraphView view = task.viewRef.get();
        if (view == null || view.detached) {
            return;
        }
        view.retryWrapper.setVisibility(View.GONE);
        view.loadingBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        view.downloadProgress = 0;
        view.downloadMax = 0;
        view.updateDownloadProgress();
    }
}
