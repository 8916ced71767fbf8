package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easy.currency.extra.androary.NewsActivity;

/**
 * The news screen's pull-to-refresh, which reloads the news of the current currency keeping the
 * rows on screen, and the result of the currency management screen, which marks the return so
 * that onResume checks the selected currency.
 */
public final class ReloadListener implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult> {
    public final NewsActivity activity;

    public ReloadListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadNews(true, false);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        activity.returningFromManagement = true;
    }
}
