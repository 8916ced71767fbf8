package unnamed;

/**
 * One Runnable for small actions posted to run later. The kind selects the action and fixes the
 * type of the target: 12 re-enables the converter's graph/favourites toggle after its fade. The
 * other packages add their kinds here (9 graph retry, 2 calculator, 14 news, 17 currency sheet).
 */
public final class DeferredAction implements Runnable {
    public final Object target;
    public final byte kind;

    public DeferredAction(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                // The calculator's container has been laid out: open the panel now.
                ((CalculatorDisplay) target).restore();
                return;
            case 9: {
                // The graph's pending retry: load the pair again.
                com.norvivio.currencygraphlibrary.CurrencyGraphView graph = (com.norvivio.currencygraphlibrary.CurrencyGraphView) target;
                graph.retryPending = false;
                graph.loadGraph(graph.internetAccessGranted, graph.latestRate, false);
                return;
            }
            case 12: {
                CurrencyGraphPanel panel = (CurrencyGraphPanel) target;
                panel.activity.views.graphButtonWrapper.setEnabled(true);
                return;
            }
            case 14: {
                // The news screen's currency sheet, closed while the user managed the currencies
                // or by a recreation: show it again once the screen is resumed and focused.
                com.easy.currency.extra.androary.NewsActivity news = (com.easy.currency.extra.androary.NewsActivity) target;
                if (news.pickerOpen && news.resumed && AppUtils.isActivityAlive(news) && news.getWindow().getDecorView().hasWindowFocus()) {
                    news.showCurrencyPicker();
                    news.pickerOpen = false;
                }
                return;
            }
            case 17:
                // The currency sheet, once attached or after its grid changed width: fit the sheet.
                ((SelectCurrencySheet) target).updateSheetHeight();
                return;
            default:
                return;
        }
    }
}
