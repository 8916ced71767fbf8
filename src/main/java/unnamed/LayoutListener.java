package unnamed;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.easy.currency.extra.androary.AllCurrenciesActivity;
import com.easy.currency.pro.R;

/**
 * Layout listeners of the lists. The all-currencies screen (below API 35) tells from each global
 * layout whether the keyboard covers part of the window. The picker sheet: kind 0 shrinks the
 * action labels together until the longest fits its cell; kind 1 fits the sheet to the window.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener, View.OnLayoutChangeListener {
    public final Object owner;
    public final View view;
    public final byte kind;
    public float baseTextSize;

    public LayoutListener(AllCurrenciesActivity activity, View view) {
        this.owner = activity;
        this.view = view;
        this.kind = 2;
    }

    public LayoutListener(SelectCurrencySheet sheet, byte kind) {
        this.owner = sheet;
        this.view = null;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int rootHeight = view.getRootView().getHeight();
        // More than a sixth of the window hidden at the bottom means the keyboard is up.
        ((AllCurrenciesActivity) owner).setImeVisible(rootHeight - visible.bottom > rootHeight / 6);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        SelectCurrencySheet sheet = (SelectCurrencySheet) owner;
        if (kind == 1) {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) sheet.updateSheetHeight();
            return;
        }
        if (right - left == oldRight - oldLeft) return;
        float scale = 1f;
        TextView[] labels = new TextView[SelectCurrencySheet.actionIds.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = sheet.findViewById(SelectCurrencySheet.actionIds[i]).findViewById(R.id.action_label);
            if (baseTextSize == 0) baseTextSize = labels[i].getTextSize();
            int available = labels[i].getWidth() - labels[i].getPaddingLeft() - labels[i].getPaddingRight();
            if (available > 0) {
                scale = Math.min(scale, sheet.fitTextSize(labels[i], baseTextSize, available, SelectCurrencySheet.actionTitles[i]));
            }
        }
        for (TextView label : labels) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
        }
    }
}
