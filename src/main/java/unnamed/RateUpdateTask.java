/*
 * Refreshes currency exchange rates in the background and updates a CurrencyConverter screen
 * before and after the work. onPreExecute shows progress and disables the update button.
 * doInBackground fetches rates from the app's server, retrying once on a short or missing reply.
 * If that fails it uses a second source, then writes the parsed rates into the shared currency
 * registry under its lock and saves them. The outcome is kept in success, which onPostExecute
 * reads on the UI thread to show either an error with a retry or the new rates, time and graph.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.pro.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

public final class RateUpdateTask extends AsyncTask<Void, Void, Void> {

    /**
     * The reference is weak, so a running task does not keep a closed screen alive; each callback
     * reads it once and returns early if it has been cleared.
     */
    public final WeakReference<CurrencyConverter> converterRef;
    /**
     * Written in doInBackground on the worker thread and read in onPostExecute on the UI thread;
     * AsyncTask orders these two calls, so no extra locking is used.
     */
    public boolean success = false;

    public RateUpdateTask(CurrencyConverter converter) {
        converterRef = new WeakReference<>(converter);
    }

    @Override
    public final void onPreExecute() {
        CurrencyConverter converter = converterRef.get();
        if (converter == null) return;
        converter.views.textProgress.setVisibility(View.VISIBLE);
        converter.views.updateMessage.setText(converter.getString(R.string.update_running));
        converter.views.updateButtonWrapper.setEnabled(false);
        converter.views.setLoading(true);
    }

    @Override
    public final Void doInBackground(Void... voids) {
        CurrencyConverter converter = converterRef.get();
        if (converter == null) {
            return null;
        }
        UpdateNotifier notifier = new UpdateNotifier(converter);
        EdgeToEdgeHelper helper = new EdgeToEdgeHelper(converter);

        // The URL is built once and cached in AppSettings.cachedUrl, so later runs reuse it even
        // if useAlternateEndpoint changes afterwards.
        String url = AppSettings.cachedUrl;
        if (url == null) {
            // useAlternateEndpoint picks the /alt/rates path instead of /rates on the same server.
            if (!AppSettings.useAlternateEndpoint) {
                url = AppSettings.serverUrl(converter) + "/rates" + StringDecoder.decode(new char[0], 113, 16694981L);
                AppSettings.cachedUrl = url;
            } else {
                url = AppSettings.serverUrl(converter) + "/alt/rates" + StringDecoder.decode(new char[0], 113, 64643912L);
                AppSettings.cachedUrl = url;
            }
        }

        // Try primary, then retry once
        String primaryResponse = helper.fetch(url);
        // A reply shorter than 10 characters counts as no reply. For example, a 5-character body
        // triggers the single retry, and if the retry is also short the error is set to "empty"
        // unless fetch already set one.
        if (primaryResponse == null || primaryResponse.length() < 10) {
            primaryResponse = helper.fetch(url);
            if (primaryResponse == null || primaryResponse.length() < 10) {
                if (helper.error == null) helper.error = "empty";
                success = false;
            } else {
                boolean parsed;
                try {
                    helper.parse(primaryResponse);
                    parsed = true;
                } catch (Exception e) {
                    helper.error = "parse";
                    parsed = false;
                }
                // A parse exception is recorded as "parse" and leaves success false;
                // validateAndApply runs only after a parse that did not throw.
                success = parsed ? validateAndApply(helper, converter) : false;
            }
        } else {
            boolean parsed;
            try {
                helper.parse(primaryResponse);
                parsed = true;
            } catch (Exception e) {
                helper.error = "parse";
                parsed = false;
            }
            // This is the same parse-and-apply step as the retry branch, used here when the first
            // reply was long enough.
            success = parsed ? validateAndApply(helper, converter) : false;
        }

        // Fallback: if primary failed, try backup API
        if (!success) {
            Context ctx = notifier.context.getApplicationContext();
            FallbackRateFetcher fallback = new FallbackRateFetcher((byte)1);
            String fallbackJson = fallback.fetch(true);
            boolean parsed = fallback.parseResponse(fallbackJson);
            if (!parsed) {
                fallbackJson = fallback.fetch(false);
                parsed = fallback.parseResponse(fallbackJson);
            }
            if (!parsed) {
                if (fallback.error == null) fallback.error = "parse";
                success = false;
            } else {
                // The update time is stored in whole seconds; for example, 12,345 ms becomes 12
                // through integer division.
                ThemeUtils.lastUpdateTime = AppUtils.nowMillis() / 1000L;
                // The nine base values are read once, before the loop, with "0" passed to
                // parseDecimalOrDefault as the default; they feed the derived rates for currencies
                // whose own rate is invalid.
                BigDecimal crossBase1 = AppUtils.parseDecimalOrDefault(fallback.rates.get(""), "0");
                BigDecimal crossBase2 = AppUtils.parseDecimalOrDefault(fallback.rates.get(""), "0");
                BigDecimal crossBase3 = AppUtils.parseDecimalOrDefault(fallback.rates.get(""), "0");
                BigDecimal fallbackBase1 = AppUtils.parseDecimalOrDefault(fallback.rates.get(""), "0");
                BigDecimal fallbackBase2 = AppUtils.parseDecimalOrDefault(fallback.rates.get(""), "0");
                BigDecimal fallbackBase3 = AppUtils.parseDecimalOrDefault(fallback.rates.get(""), "0");
                BigDecimal fallbackBase4 = AppUtils.parseDecimalOrDefault(fallback.rates.get(""), "0");
                BigDecimal crossBase4 = AppUtils.parseDecimalOrDefault(fallback.rates.get(""), "0");
                BigDecimal crossBase5 = AppUtils.parseDecimalOrDefault(fallback.rates.get(""), "0");
                // The registry lock is held across loading, updating and saving, so other code
                // that takes CurrencyRegistry.lock never sees a half-updated list.
                synchronized (CurrencyRegistry.lock) {
                    CurrencyRegistry.ensureLoaded(ctx);
                    java.util.ArrayList<CurrencyInfo> currencies = CurrencyRegistry.allCurrencies;
                    for (CurrencyInfo currency : currencies) {
                        // Each currency uses its own rate when isInvalidRate does not reject it.
                        // Otherwise it uses convertLegacyUnit's result from the cross bases, and
                        // failing that convertPreciousMetal's. When all three fail, the currency
                        // keeps its previous rate.
                        BigDecimal rate = AppUtils.parseDecimalOrDefault(fallback.rates.get(currency.code), "0");
                        if (!ColorHolder.isInvalidRate(rate)) {
                            currency.rate = rate;
                        } else {
                            BigDecimal cross = AppUtils.convertLegacyUnit(currency.code, crossBase1, crossBase2, crossBase3, crossBase4, crossBase5);
                            if (cross != null) {
                                currency.rate = cross;
                                AppUtils.plainStringOrZero(currency.rate);
                            } else {
                                BigDecimal fallbackRate = AppUtils.convertPreciousMetal(currency.code, fallbackBase1, fallbackBase2, fallbackBase3, fallbackBase4);
                                if (fallbackRate != null) {
                                    currency.rate = fallbackRate;
                                    AppUtils.plainStringOrZero(currency.rate);
                                }
                            }
                        }
                    }
                    // Saving happens inside the lock, so the stored list matches the in-memory
                    // list just updated.
                    ThemeUtils.saveCurrencies(ctx, currencies);
                }
                // Reaching this point counts as success, no matter how many currencies actually
                // received new rates.
                success = true;
            }
            if (success) {
                // notified is shared, so compareAndSet lets a notification be created only while
                // the flag is still false, and only by the first caller to flip it, whatever the
                // outcome.
                if (UpdateNotifier.notified.compareAndSet(false, true)) {
                    ColorHolder.createNotification(notifier.context);
                }
            } else if (UpdateNotifier.notified.compareAndSet(false, true)) {
                ColorHolder.createNotification(notifier.context);
            }
        }
        return null;
    }

    @Override
    public final void onCancelled() {
        CurrencyConverter converter = converterRef.get();
        if (converter == null) return;
        converter.views.updateMessage.setText(ThemeUtils.lastUpdateText);
        converter.views.textProgress.setVisibility(View.GONE);
        converter.views.updateButtonWrapper.setEnabled(true);
        converter.views.setLoading(false);
    }

    /**
     * Copies the parsed server rates into the registry using the same order of preference as the
     * fallback path in doInBackground, then saves them with helper.owner as the context. It
     * returns true on every path, so any reply that parsed counts as success.
     */
    private boolean validateAndApply(EdgeToEdgeHelper helper, CurrencyConverter converter) {
        ThemeUtils.lastUpdateTime = AppUtils.nowMillis() / 1000L;
        BigDecimal crossBase1 = AppUtils.parseDecimalOrDefault(helper.rates.get(""), "0");
        BigDecimal crossBase2 = AppUtils.parseDecimalOrDefault(helper.rates.get(""), "0");
        BigDecimal crossBase3 = AppUtils.parseDecimalOrDefault(helper.rates.get(""), "0");
        BigDecimal fallbackBase1 = AppUtils.parseDecimalOrDefault(helper.rates.get(""), "0");
        BigDecimal fallbackBase2 = AppUtils.parseDecimalOrDefault(helper.rates.get(""), "0");
        BigDecimal fallbackBase3 = AppUtils.parseDecimalOrDefault(helper.rates.get(""), "0");
        BigDecimal fallbackBase4 = AppUtils.parseDecimalOrDefault(helper.rates.get(""), "0");
        BigDecimal crossBase4 = AppUtils.parseDecimalOrDefault(helper.rates.get(""), "0");
        BigDecimal crossBase5 = AppUtils.parseDecimalOrDefault(helper.rates.get(""), "0");

        synchronized (CurrencyRegistry.lock) {
            CurrencyRegistry.ensureLoaded(converter);
            java.util.ArrayList<CurrencyInfo> currencies = CurrencyRegistry.allCurrencies;
            for (int idx = 0; idx < currencies.size(); ++idx) {
                CurrencyInfo currency = currencies.get(idx);
                // A currency code missing from helper.rates is passed to parseDecimalOrDefault
                // with "0" as the default, and the result then goes through the same isInvalidRate
                // check.
                BigDecimal rate = AppUtils.parseDecimalOrDefault(helper.rates.get(currency.code), "0");
                if (!ColorHolder.isInvalidRate(rate)) {
                    currency.rate = rate;
                    AppUtils.plainStringOrZero(currency.rate);
                } else {
                    BigDecimal cross = AppUtils.convertLegacyUnit(currency.code, crossBase1, crossBase2, crossBase3, crossBase4, crossBase5);
                    if (cross != null) {
                        currency.rate = cross;
                        AppUtils.plainStringOrZero(currency.rate);
                    } else {
                        BigDecimal fallback = AppUtils.convertPreciousMetal(currency.code, fallbackBase1, fallbackBase2, fallbackBase3, fallbackBase4);
                        if (fallback != null) {
                            currency.rate = fallback;
                            AppUtils.plainStringOrZero(currency.rate);
                        }
                    }
                }
            }
            ThemeUtils.saveCurrencies(helper.owner, currencies);
        }
        return true;
    }

    @Override
    public final void onPostExecute(Void result) {
        CurrencyConverter converter = converterRef.get();
        if (converter == null) return;
        converter.views.setLoading(false);
        // On failure the error is shown and the rate update is scheduled again 5000 ms (5 s)
        // later; removeCallbacks runs first so the handler holds at most one pending copy.
        if (!success) {
            converter.showUpdateError();
            converter.views.updateMessage.setText(
                    converter.getString(R.string.update_error));

            converter.handler.removeCallbacks(converter.rateUpdateRunnable);
            converter.handler.postDelayed(converter.rateUpdateRunnable, 5000);
        } else {
            // Reads the new rates of the currently selected from and to currencies back from the
            // registry into the converter.
            converter.fromRate = CurrencyRegistry.findByCode(CryptoConstants.fromCurrency).getRate();
            converter.toRate = CurrencyRegistry.findByCode(CryptoConstants.toCurrency).getRate();
            String tpl = converter.getString(R.string.last_update);
            converter.getString(R.string.settings_am);
            converter.getString(R.string.settings_pm);
            // The formatted text is cached in ThemeUtils.lastUpdateText, which onCancelled shows
            // on later runs.
            ThemeUtils.lastUpdateText = AppUtils.formatTimestamp(-1L, tpl);
            converter.views.updateMessage.setText(ThemeUtils.lastUpdateText);
            converter.updateConversionDisplay();
            converter.updateInProgress = false;
            converter.updateOfflineBanner();
        }
        // Automatic updates are rescheduled after every run, whether it succeeded or not, unless
        // auto-update is off or the interval is -1; removeCallbacks first avoids stacking copies.
        if (AppSettings.autoUpdateEnabled && AppSettings.updateIntervalMillis != -1) {
            converter.handler.removeCallbacks(converter.retryRunnable);
            converter.handler.postDelayed(converter.retryRunnable, AppSettings.updateIntervalMillis);
        }
        // The graph is reloaded for the current currency pair after both outcomes, and is told
        // whether the network is available at this moment.
        GraphData currentRecord = converter.createRateInfo();
        converter.mainListController.graphView.setCurrencyPair(CryptoConstants.fromCurrency, CryptoConstants.graphRange, CryptoConstants.toCurrency);
        converter.mainListController.graphView.loadGraph(AppUtils.isNetworkAvailable(converter.getApplicationContext()), currentRecord, false);
        // Progress is hidden and the button re-enabled last, on both the success and the failure
        // paths.
        converter.views.textProgress.setVisibility(View.GONE);
        converter.views.updateButtonWrapper.setEnabled(true);
    }
}
