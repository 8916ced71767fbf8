/*
 * Finds the checked button's index in RANGE_BUTTON_IDS, stores the range code at that same index
 * in the shared graphRange and reloads the graph, so both arrays must keep one order.
 */
package unnamed;

import com.easy.currency.extra.androary.ZoomGraph;
import com.google.android.material.button.MaterialButtonToggleGroup;

/** Loads the range of the button picked in the zoom screen's range group. */
public final class ZoomGraphRangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final ZoomGraph zoomGraph;

    public ZoomGraphRangeListener(ZoomGraph zoomGraph) {
        this.zoomGraph = zoomGraph;
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // Unchecking the old button also calls this, so without this return a switch would reach
        // the loop twice.
        if (!isChecked) {
            return;
        }
        for (int i = 0; i < ZoomGraph.RANGE_BUTTON_IDS.length; i++) {
            if (ZoomGraph.RANGE_BUTTON_IDS[i] == checkedId) {
                // An id missing from the list falls through and loads nothing.
                CryptoConstants.graphRange = ZoomGraph.RANGE_CODES[i];
                zoomGraph.showGraph();
                return;
            }
        }
    }
}
