/*
 * Loads currency news off the UI thread and hands it to a NewsActivity. onPreExecute shows a
 * spinner or the swipe-refresh indicator, doInBackground fills the FileStore from a cached copy or
 * a download, and onPostExecute copies its items into the activity's view model or shows an error.
 * The activity is held weakly, so callbacks do nothing once it is gone, and the success flag
 * carries the outcome from the background step to the UI step.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.easy.currency.extra.androary.NewsActivity;
import com.easy.currency.pro.R;

import java.lang.ref.WeakReference;

public final class NewsLoadTask extends AsyncTask<String, Void, String> {
  public final FileStore newsFetcher;
  public final String currency;
  public final WeakReference<NewsActivity> activityRef;
  /**
   * Written by doInBackground and read by onPostExecute; the returned string is always empty and
   * carries nothing.
   */
  public boolean success = true;

  public NewsLoadTask(final Context context, final NewsActivity activity, final String currency) {
    this.activityRef = new WeakReference<NewsActivity>(activity);
    this.currency = currency;
    this.newsFetcher = new FileStore(context, currency);
  }

  @Override
  public final String doInBackground(final String... params) {
    final String keyPrefix = newsFetcher.currency;
    final Context context = newsFetcher.context;
    boolean loaded = false;
    // Cached news lives in the "currency_news" preferences under currency-prefixed keys, one for
    // the save time and one for the raw data.
    final SharedPreferences prefs = context.getSharedPreferences("currency_news", Context.MODE_PRIVATE);
    newsFetcher.prefs = prefs;
    final long timestamp = prefs.getLong(keyPrefix + "ZIP_ts", 0L);
    String cached = null;
    // cached news are used for up to an hour
    if (timestamp != 0L && (AppUtils.nowMillis() - timestamp) / 60000L < 60L) {
      cached = newsFetcher.prefs.getString(keyPrefix + "ZIP_news_data", null);
    }
    // A cached copy that fails to parse is treated as missing, and a download follows.
    if (cached != null && newsFetcher.parse(cached)) {
      loaded = true;
    } else {
      // The download is tried with true, then once more with false if that returns null.
      String downloaded = newsFetcher.download(true);
      if (downloaded == null) {
        downloaded = newsFetcher.download(false);
      }
      if (downloaded != null) {
        loaded = newsFetcher.parse(downloaded);
        // Only data that parsed is stored, with the current time, so a failed download leaves the
        // cache as it was.
        if (loaded) {
          final SharedPreferences storePrefs = context.getSharedPreferences("currency_news", Context.MODE_PRIVATE);
          newsFetcher.prefs = storePrefs;
          final SharedPreferences.Editor editor = storePrefs.edit();
          editor.putLong(keyPrefix + "ZIP_ts", AppUtils.nowMillis());
          editor.putString(keyPrefix + "ZIP_news_data", downloaded);
          editor.apply();
        }
      }
    }
    success = loaded;
    return "";
  }

  @Override
  public final void onPreExecute() {
    final NewsActivity activity = activityRef.get();
    if (activity == null) return;
    activity.loading = true;

    final boolean firstLoad = activity.newsList == null || activity.newsList.isEmpty();
    if (firstLoad || activity.recyclerView.getVisibility() != View.VISIBLE) {
      activity.progressBar.setVisibility(View.VISIBLE);
      activity.recyclerView.setVisibility(View.GONE);
      activity.errorState.setVisibility(View.GONE);
    } else {
      activity.progressBar.setVisibility(View.GONE);
      if (activity.swipeRefresh != null) {
        activity.swipeRefresh.setRefreshing(true);
        activity.swipeRefresh.announceForAccessibility(
            activity.getString(R.string.news_loading));
      }
    }

    activity.updateRefreshEnabled();
    activity.updateShareItem();
  }

  @Override
  public final void onPostExecute(final String result) {
    final NewsActivity activity = activityRef.get();
    // Results are dropped when the activity is gone or now holds a different task.
    if (activity == null || activity.loadTask != this) return;
    activity.loadTask = null;

    if (success) {
      // Replaces the view model's items, records their currency and ends the load.
      activity.viewModel.items.clear();
      activity.viewModel.items.addAll(newsFetcher.newsItems);
      activity.viewModel.cachedCurrency = currency;
      activity.viewModel.loading = false;
      activity.viewModel.loadingCurrency = null;
      activity.newsList = activity.viewModel.items;
      activity.loading = false;
      activity.populateList(true);
    } else {
      // On failure the list is cleared and the download-error title and message are shown.
      activity.resetList();
      activity.showError(
          R.string.news_download_error_title,
          activity.getString(R.string.news_download_error));
    }
  }

  @Override
  public final void onCancelled() {}
}
