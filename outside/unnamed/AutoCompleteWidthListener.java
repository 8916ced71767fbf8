/*
 * Keeps the suggestion drop-down of a currency search view's query field aligned with its anchor
 * after each layout change. For any nonzero kind it reads the anchor width, the search plate's
 * left padding, the drop-down background padding and an optional icon width, then sets the
 * drop-down's horizontal offset and width from them.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.easy.currency.common.allcurrencies.AllCurrenciesSearchView;
import com.easy.currency.pro.R;

public final class AutoCompleteWidthListener implements View.OnLayoutChangeListener {
    public final byte kind;
    public final Object target;
    public AutoCompleteWidthListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                throw null;
            default: {
                AllCurrenciesSearchView allCurrenciesSearchView = (AllCurrenciesSearchView)this.target;
                AutoCompleteTextView autoCompleteTextView = allCurrenciesSearchView.queryTextView;
                View anchor = allCurrenciesSearchView.dropDownAnchor;
                // An anchor one pixel wide or less is treated as not yet measured, so the
                // drop-down stays unchanged until a later layout pass.
                if (anchor.getWidth() <= 1) break;
                Resources resources = allCurrenciesSearchView.getContext().getResources();
                int paddingLeft = allCurrenciesSearchView.searchPlate.getPaddingLeft();
                Rect rect = new Rect();
                boolean supportsRtl = LayoutUtils.supportsRtl;
                int rtl = allCurrenciesSearchView.getLayoutDirection() == 1 ? 1 : 0;
                // extra room taken by the icon in front of each suggestion
                int iconOffset = allCurrenciesSearchView.hasSearchIcon ? resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width) + resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left) : 0;
                autoCompleteTextView.getDropDownBackground().getPadding(rect);
                // Right-to-left layout only undoes the background padding; otherwise the plate
                // padding minus background padding and icon width is used, e.g. plate 4, padding 8
                // and no icon give -4.
                int offset = rtl != 0 ? -rect.left : paddingLeft - (rect.left + iconOffset);
                autoCompleteTextView.setDropDownHorizontalOffset(offset);
                // Worked example: anchor 300, background padding 8 on each side, no icon and plate
                // padding 4 give 300 + 8 + 8 + 0 - 4 = 312.
                autoCompleteTextView.setDropDownWidth(anchor.getWidth() + rect.left + rect.right + iconOffset - paddingLeft);
            }
        }
    }
}
