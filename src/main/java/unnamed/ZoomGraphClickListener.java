/*
 * Each click first applies its kind's change to shared state and then reaches the same final
 * branch. Kind 0 swaps the codes in CryptoConstants together with the screen's two rate strings
 * before redrawing the header. Kind 2 clears the saved Wi-Fi-only setting. Afterwards the graph
 * loads when a network is available, and the error state shows otherwise.
 */
package unnamed;

import android.view.View;

import com.easy.currency.extra.androary.ZoomGraph;

/** Kind 0 swaps the pair, 1 retries the load, 2 turns the Wi-Fi-only mode off and loads. */
public final class ZoomGraphClickListener implements View.OnClickListener {
    public final ZoomGraph zoomGraph;
    public final byte kind;

    public ZoomGraphClickListener(ZoomGraph zoomGraph, byte kind) {
        this.zoomGraph = zoomGraph;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            String from = CryptoConstants.fromCurrency;
            CryptoConstants.fromCurrency = CryptoConstants.toCurrency;
            CryptoConstants.toCurrency = from;
            String rate = zoomGraph.baseRate;
            zoomGraph.baseRate = zoomGraph.quoteRate;
            zoomGraph.quoteRate = rate;
            zoomGraph.updatePairHeader();
        } else if (kind == 2) {
            AppSettings.wifiOnly = false;
            AppSettings.save(zoomGraph.getApplicationContext());
        }
        // Kind 1 changes nothing before this check, so a retry is just a fresh network test
        // followed by a load or the error state.
        if (AppUtils.isNetworkAvailable(zoomGraph.getApplicationContext())) {
            zoomGraph.showGraph();
        } else {
            zoomGraph.showErrorState();
        }
    }
}
