package unnamed;

import android.view.View;

/**
 * The picker sheet's buttons: 0 close, 1 next tip, 2 Currencies, 3 Sort (both open the
 * all-currencies screen, 3 in its sort mode), 4 list/grid, 5 Done of the favourites mode, 6 tips
 * on/off.
 */
public final class ClickHandler implements View.OnClickListener {
    public final SelectCurrencySheet sheet;
    public final byte kind;

    public ClickHandler(SelectCurrencySheet sheet, byte kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                int total = sheet.favoritesKey == null ? 2 : 1;
                sheet.tipIndex = (sheet.tipIndex + 1) % total;
                sheet.updateTips();
                return;
            }
            case 2:
            case 3:
                sheet.sheetListener.openAllCurrencies(kind == 3);
                sheet.dismiss();
                return;
            case 4:
                AppSettings.gridView = !AppSettings.gridView;
                AppSettings.save(sheet.appContext);
                sheet.updateViewMode();
                sheet.setupList();
                return;
            case 6:
                sheet.setTipsEnabled(AppSettings.fourthHintDone);
                return;
            default:
                // 0 and 5: the close button and Done.
                sheet.dismiss();
        }
    }
}
