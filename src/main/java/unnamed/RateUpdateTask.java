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

    public final WeakReference<CurrencyConverter> converterRef;
    public boolean success = false;

    public RateUpdateTask(CurrencyConverter converter) {
        converterRef = new WeakReference<>(converter);
    }

    @Override
    public final void onPreExecute() {
        CurrencyConverter converter = converterRef.get();
        if (converter == null) return;
        converter.headerViews.progressBar.setVisibility(View.VISIBLE);
        converter.headerViews.statusText.setText(converter.getString(R.string.update_running));
        converter.headerViews.refreshButton.setEnabled(false);
        converter.headerViews.setLoading(true);
    }

    @Override
    public final Void doInBackground(Void... voids) {
        CurrencyConverter converter = converterRef.get();
        if (converter == null) {
            return null;
        }
        UpdateNotifier notifier = new UpdateNotifier(converter);
        EdgeToEdgeHelper helper = new EdgeToEdgeHelper(converter);

        String url = AppPrefs.cachedUrl;
        if (url == null) {
            if (!CalculatorSettings.useAlternateEndpoint) {
                url = AppState.buildKey(new char[0], 113, 16694981L);
                AppPrefs.cachedUrl = url;
            } else {
                url = AppState.buildKey(new char[0], 113, 64643912L);
                AppPrefs.cachedUrl = url;
            }
        }

        // Try primary, then retry once
        String primaryResponse = helper.fetch(url);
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
                AppState.lastUpdateSeconds = AppUtils.nowMillis() / 1000L;
                BigDecimal crossBase1 = AppUtils.parseDecimal(fallback.rates.get(""), "0");
                BigDecimal crossBase2 = AppUtils.parseDecimal(fallback.rates.get(""), "0");
                BigDecimal crossBase3 = AppUtils.parseDecimal(fallback.rates.get(""), "0");
                BigDecimal fallbackBase1 = AppUtils.parseDecimal(fallback.rates.get(""), "0");
                BigDecimal fallbackBase2 = AppUtils.parseDecimal(fallback.rates.get(""), "0");
                BigDecimal fallbackBase3 = AppUtils.parseDecimal(fallback.rates.get(""), "0");
                BigDecimal fallbackBase4 = AppUtils.parseDecimal(fallback.rates.get(""), "0");
                BigDecimal crossBase4 = AppUtils.parseDecimal(fallback.rates.get(""), "0");
                BigDecimal crossBase5 = AppUtils.parseDecimal(fallback.rates.get(""), "0");
                synchronized (CurrencyRegistry.lock) {
                    CurrencyRegistry.ensureLoaded(ctx);
                    java.util.ArrayList<CurrencyInfo> currencies = CurrencyRegistry.allCurrencies;
                    for (CurrencyInfo currency : currencies) {
                        BigDecimal rate = AppUtils.parseDecimal(fallback.rates.get(currency.code), "0");
                        if (!ColorHolder.isInvalidRate(rate)) {
                            currency.rate = rate;
                        } else {
                            BigDecimal cross = AppUtils.computeCross(currency.code, crossBase1, crossBase2, crossBase3, crossBase4, crossBase5);
                            if (cross != null) {
                                currency.rate = cross;
                                AppUtils.persistRate(currency.rate);
                            } else {
                                BigDecimal fallbackRate = AppUtils.computeFallback(currency.code, fallbackBase1, fallbackBase2, fallbackBase3, fallbackBase4);
                                if (fallbackRate != null) {
                                    currency.rate = fallbackRate;
                                    AppUtils.persistRate(currency.rate);
                                }
                            }
                        }
                    }
                    AppState.saveCurrencies(ctx, currencies);
                }
                success = true;
            }
            if (success) {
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
        converter.headerViews.statusText.setText(AppState.lastUpdateText);
        converter.headerViews.progressBar.setVisibility(View.GONE);
        converter.headerViews.refreshButton.setEnabled(true);
        converter.headerViews.setLoading(false);
    }

    private boolean validateAndApply(EdgeToEdgeHelper helper, CurrencyConverter converter) {
        AppState.lastUpdateSeconds = AppUtils.nowMillis() / 1000L;
        BigDecimal crossBase1 = AppUtils.parseDecimal(helper.rates.get(""), "0");
        BigDecimal crossBase2 = AppUtils.parseDecimal(helper.rates.get(""), "0");
        BigDecimal crossBase3 = AppUtils.parseDecimal(helper.rates.get(""), "0");
        BigDecimal fallbackBase1 = AppUtils.parseDecimal(helper.rates.get(""), "0");
        BigDecimal fallbackBase2 = AppUtils.parseDecimal(helper.rates.get(""), "0");
        BigDecimal fallbackBase3 = AppUtils.parseDecimal(helper.rates.get(""), "0");
        BigDecimal fallbackBase4 = AppUtils.parseDecimal(helper.rates.get(""), "0");
        BigDecimal crossBase4 = AppUtils.parseDecimal(helper.rates.get(""), "0");
        BigDecimal crossBase5 = AppUtils.parseDecimal(helper.rates.get(""), "0");

        synchronized (CurrencyRegistry.lock) {
            CurrencyRegistry.ensureLoaded(converter);
            java.util.ArrayList<CurrencyInfo> currencies = CurrencyRegistry.allCurrencies;
            for (int idx = 0; idx < currencies.size(); ++idx) {
                CurrencyInfo currency = currencies.get(idx);
                BigDecimal rate = AppUtils.parseDecimal(helper.rates.get(currency.code), "0");
                if (!ColorHolder.isInvalidRate(rate)) {
                    currency.rate = rate;
                    AppUtils.persistRate(currency.rate);
                } else {
                    BigDecimal cross = AppUtils.computeCross(currency.code, crossBase1, crossBase2, crossBase3, crossBase4, crossBase5);
                    if (cross != null) {
                        currency.rate = cross;
                        AppUtils.persistRate(currency.rate);
                    } else {
                        BigDecimal fallback = AppUtils.computeFallback(currency.code, fallbackBase1, fallbackBase2, fallbackBase3, fallbackBase4);
                        if (fallback != null) {
                            currency.rate = fallback;
                            AppUtils.persistRate(currency.rate);
                        }
                    }
                }
            }
            AppState.saveCurrencies(helper.owner, currencies);
        }
        return true;
    }

    @Override
    public final void onPostExecute(Void result) {
        CurrencyConverter converter = converterRef.get();
        if (converter == null) return;
        converter.headerViews.setLoading(false);
        if (!success) {
            converter.headerViews.statusText.setText(
                    converter.getString(R.string.update_error));

            converter.handler.removeCallbacks(converter.timeoutRunnable);
            converter.handler.postDelayed(converter.timeoutRunnable, 5000);
        } else {
            converter.rateFrom = CurrencyRegistry.findByCode(AppState.fromCode).toCurrency();
            converter.rateTo = CurrencyRegistry.findByCode(AppState.toCode).toCurrency();
            String tpl = converter.getString(R.string.last_update);
            String am = converter.getString(R.string.settings_am);
            String pm = converter.getString(R.string.settings_pm);
            long millis = -1L;
            AppState.lastUpdateText = AppUtils.formatTimestamp(millis, tpl);
            converter.headerViews.statusText.setText(AppState.lastUpdateText);
            converter.recalculateCurrent();
        }
        if (AppConfig.autoRefresh && AppConfig.refreshIntervalMs != -1) {
            converter.handler.removeCallbacks(converter.retryRunnable);
            converter.handler.postDelayed(converter.retryRunnable, AppConfig.refreshIntervalMs);
        }
        GraphData currentRecord = converter.createRateRecord();
        converter.currencyListController.graphView.setCurrencyPair(AppState.fromCode, AppState.graphPeriod, AppState.toCode);
        android.content.Context ctx = converter.getApplicationContext();
        converter.currencyListController.graphView.loadGraph(AppUtils.hasInternetAccess(ctx), currentRecord, false);
        converter.headerViews.progressBar.setVisibility(View.GONE);
        converter.headerViews.refreshButton.setEnabled(true);
    }
}
