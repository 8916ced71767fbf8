package unnamed;

import android.content.Intent;
import android.view.View;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.extra.androary.NewsActivity;

/**
 * Click listener of the converter's header. The code selects the job: 0 clear, 1 update the
 * rates, 2 news, 3 menu, 4 zoom graph (zoom mode), 5 switch graph and favourites, 6 pick the
 * currency of the tapped side, 7 zoom graph, 8 enter an amount on the tapped side, 9 swap the two
 * currencies, 10 explain the stale-rates warning.
 */
public final class HeaderClickListener implements View.OnClickListener {
    public final CurrencyConverter converter;
    public final byte code;

    public HeaderClickListener(CurrencyConverter converter, byte code) {
        this.converter = converter;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (code) {
            case 0:
                // An open calculator is cleared too, so that the next key starts a new amount.
                if (converter.calculator != null && converter.calculator.visible) {
                    converter.calculator.clearWithReveal(null);
                } else {
                    converter.refreshConversion();
                }
                return;
            case 1:
                converter.updateIfConnected();
                return;
            case 2:
                converter.launchingActivity = true;
                converter.startActivity(new Intent(converter, NewsActivity.class));
                return;
            case 3: {
                CurrencyGraphPanel panel = converter.mainListController;
                panel.showMenu(!panel.menuOpen);
                return;
            }
            case 4:
            case 7:
                converter.openZoomGraph();
                return;
            case 5:
                CryptoConstants.showGraph = !CryptoConstants.showGraph;
                converter.mainListController.toggleView(CryptoConstants.showGraph, true);
                return;
            case 6:
                // The left button picks the from-currency, the right one the to-currency.
                CryptoConstants.selectingCurrencyIndex = (view == converter.views.leftButtonWrapper) ? 0 : 1;
                converter.dialogManager.show(converter);
                return;
            case 8: {
                // The tapped field becomes the source side and the calculator opens with its amount.
                boolean left = view == converter.views.leftEdit;
                converter.conversionMode = left ? 1 : 2;
                converter.views.updateEditBackgrounds(converter.conversionMode);
                converter.openCalculatorWithAmount(left ? converter.fromAmount : converter.toAmount);
                return;
            }
            case 9:
                converter.swapCurrencies();
                return;
            default:
                switch (converter.getRateStatus()) {
                    case 2:
                        converter.showStaleRatesDialog(true);
                        return;
                    case 3:
                        if (AppSettings.wifiOnly) {
                            converter.showWifiModeDialog(true);
                        } else {
                            converter.showStaleRatesDialog(false);
                        }
                        return;
                    case 4:
                        converter.showStaleRatesDialog(false);
                        return;
                    default:
                        return;
                }
        }
    }
}
