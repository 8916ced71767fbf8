package unnamed;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.pro.R;

/**
 * The converter's two update runnables. Kind 0, posted 5 s after an update error, shows the
 * last-update line again in place of the error. Kind 1 is the automatic update: it fetches the
 * rates when a connection is allowed, and otherwise shows the error, which schedules it again.
 */
public final class RunnableTask implements Runnable {
    public final CurrencyConverter converter;
    public final byte kind;

    public RunnableTask(CurrencyConverter converter, byte kind) {
        this.converter = converter;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            converter.views.setLoading(false);
            converter.views.updateMessage.setText(
                    AppUtils.formatTimestamp(-1L, converter.getString(R.string.last_update)));
        } else if (AppUtils.isNetworkAvailable(converter.getApplicationContext())) {
            converter.startRateUpdate();
        } else {
            converter.showUpdateError();
        }
    }
}
