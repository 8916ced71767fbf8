package unnamed;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click listener for dialog buttons and views that runs one action on its target. Kind 0 with a
 * Runnable target (the uninstall action, VariantHolder kind 8) runs it. The news screen adds its
 * kinds for a NewsActivity target.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
    public final Object target;
    public final byte kind;

    public ActionClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        perform();
    }

    @Override
    public final void onClick(View view) {
        perform();
    }

    public final void perform() {
        if (kind == 0 && target instanceof Runnable) {
            ((Runnable) target).run();
        } else if (target instanceof com.easy.currency.extra.androary.NewsActivity) {
            com.easy.currency.extra.androary.NewsActivity news = (com.easy.currency.extra.androary.NewsActivity) target;
            // 0 the error state's retry, 1 its button that turns Wi-Fi-only off, 2 the offline
            // snackbar's retry, which keeps the rows on screen.
            if (kind == 1) {
                AppSettings.wifiOnly = false;
                AppSettings.save(news);
            }
            news.loadNews(kind == 2, false);
        }
    }
}
