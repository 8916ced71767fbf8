package unnamed;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * The steps of the in-app review flow of the rating prompt. Kind 0 gets the answer to the review
 * request: on success it records the prompt time and launches the review flow, whose end (kind 1)
 * runs resumeUpdates; on failure resumeUpdates runs at once.
 */
public final class ReviewCallbackRunnable implements OnCompleteListener {
    public final Runnable resumeUpdates;
    public final CurrencyConverter converter;
    public final ReviewManager manager;
    public final byte kind;

    public ReviewCallbackRunnable(Runnable resumeUpdates, CurrencyConverter converter, ReviewManager manager, byte kind) {
        this.resumeUpdates = resumeUpdates;
        this.converter = converter;
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task task) {
        if (kind == 0 && task.isSuccessful() && AppUtils.isActivityAlive(converter)) {
            AppSettings.lastRatePromptTime = System.currentTimeMillis();
            AppSettings.save(converter.getApplicationContext());
            manager.launchReviewFlow(converter, (ReviewInfo) task.getResult())
                    .addOnCompleteListener(new ReviewCallbackRunnable(resumeUpdates, converter, manager, (byte) 1));
            return;
        }
        resumeUpdates.run();
    }
}
