package unnamed;

import com.easy.currency.pro.LoadingScreen;

/**
 * Posted to the loading screen's handler by the licence callback (VariantHolder kind 14). Code 0,
 * a licensed start: count it and open the converter. Code 1, a refusal or an error: count the
 * failure, save the counters and show the licence error.
 */
public final class LoadingTask implements Runnable {
    public final VariantHolder callback;
    public final int code;

    public LoadingTask(VariantHolder callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        LoadingScreen screen = (LoadingScreen) callback.value;
        if (code == 0) {
            screen.appStartsWithLicense++;
            screen.failsSinceLastCheck = 0;
            screen.openCurrencyConverter();
        } else {
            screen.failsSinceLastCheck++;
            screen.saveCounters(screen.getApplicationContext());
            screen.showLicenseError();
        }
    }
}
