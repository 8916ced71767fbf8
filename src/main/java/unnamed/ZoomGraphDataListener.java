package unnamed;

import com.easy.currency.extra.androary.ZoomGraph;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows in the zoom screen's header the value and the time of the point under the finger, and
 * the loaded rate and change again once the finger lifts.
 */
public final class ZoomGraphDataListener implements GraphDataListener, TouchMarkerListener {
    public final ZoomGraph zoomGraph;

    public ZoomGraphDataListener(ZoomGraph zoomGraph) {
        this.zoomGraph = zoomGraph;
    }

    @Override
    public void onMarkerMoved(GraphData first, GraphData second) {
        if (first == null || first.value == null) {
            zoomGraph.setRateHeader(zoomGraph.lastSummary, zoomGraph.lastHeader);
            return;
        }
        String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new Date(first.timestamp * 1000L));
        zoomGraph.setRateHeader(zoomGraph.formatValue(first.value), date);
    }
}
