package unnamed;

import android.view.View;

/**
 * Clicks in the converter's graph and favourites panel: 0 shows the next graph range, 1 retries
 * the graph, 2 turns Wi-Fi-only off and loads the graph, 3 (the favourites footer) opens the
 * currency picker in its favourites mode, 4 (the menu's backdrop) closes the menu.
 */
public final class PanelClickListener implements View.OnClickListener {
    public final CurrencyGraphPanel panel;
    public final byte kind;

    public PanelClickListener(CurrencyGraphPanel panel, byte kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                int index = AppUtils.indexOfRange(CryptoConstants.graphRange);
                CryptoConstants.graphRange = AppUtils.indices[(index + 1) % AppUtils.indices.length];
                AppUtils.setRangeHtml(panel.rangeText);
                panel.updateGraphData(true);
                return;
            }
            case 1:
                panel.updateGraphData(true);
                return;
            case 2:
                AppSettings.wifiOnly = false;
                AppSettings.save(panel.activity.getApplicationContext());
                panel.updateGraphData(true);
                return;
            case 3:
                panel.activity.editingFavorites = true;
                panel.activity.dialogManager.show(panel.activity);
                panel.activity.editingFavorites = false;
                return;
            default:
                panel.showMenu(false);
        }
    }
}
