/*
 * Lays out four children as a two-row, two-column grid, with children 0 and 1 at the leading edge
 * and children 2 and 3 at the trailing edge, each centred in its row. When the parent bounds the
 * width and the widest leading child plus the gap plus the widest trailing child does not fit, all
 * four are stacked in one column instead. onMeasure sets isStacked, topRowHeight and
 * bottomRowHeight, and onLayout only reads them, so a measure pass must come before each layout.
 * Both passes read children 0 to 3 directly, so the group needs at least four children.
 */
package com.easy.currency.alerts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RateAlertCardValues extends ViewGroup {
    public final int horizontalGap;
    public final int verticalGap;
    public int topRowHeight;
    public int bottomRowHeight;
    public boolean isStacked;

    public RateAlertCardValues(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both gaps are dp values converted to pixels. At density 2.0 this gives 32 px
        // horizontally and 16 px vertically.
        this.horizontalGap = Math.round(16.0f * density);
        this.verticalGap = Math.round(density * 8.0f);
    }

    public final void placeView(View view, int start, int top, int maxWidth) {
        int width = view.getMeasuredWidth();
        // start is measured from the leading edge. In RTL it is mirrored: with maxWidth 300, start
        // 0 and width 100, the child sits at left 200.
        int left = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? (maxWidth - start) - width
                : start;
        view.layout(left, top, left + width, top + view.getMeasuredHeight());
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        if (!this.isStacked) {
            View child0 = getChildAt(0);
            // Centres the child in the top row. With a row height of 40 and a child height of 30,
            // top is 5. Odd remainders round down.
            placeView(child0, 0, (this.topRowHeight - child0.getMeasuredHeight()) / 2, maxWidth);

            View child2 = getChildAt(2);
            // Right-aligns the child by starting it at maxWidth minus its width. placeView mirrors
            // this to the left edge in RTL.
            int child2Start = maxWidth - child2.getMeasuredWidth();
            placeView(child2, child2Start, (this.topRowHeight - child2.getMeasuredHeight()) / 2, maxWidth);

            View child1 = getChildAt(1);
            // Bottom-row children are centred within bottomRowHeight and shifted down by the full
            // top-row height.
            placeView(child1, 0, ((this.bottomRowHeight - child1.getMeasuredHeight()) / 2) + this.topRowHeight, maxWidth);

            View child3 = getChildAt(3);
            int child3Start = maxWidth - child3.getMeasuredWidth();
            placeView(child3, child3Start, ((this.bottomRowHeight - child3.getMeasuredHeight()) / 2) + this.topRowHeight, maxWidth);
        } else {
            int top = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The single vertical gap goes before child 2, which splits the column into a 0/1
                // group and a 2/3 group. It matches the one verticalGap that onMeasure adds to
                // totalHeight.
                if (child == getChildAt(2)) top += this.verticalGap;
                placeView(child, 0, top, maxWidth);
                top += child.getMeasuredHeight();
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is first measured at its natural, unconstrained size, and those sizes decide
        // the mode.
        int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        boolean hasBoundedWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecifiedSpec, unspecifiedSpec);
        }

        int maxLeft = Math.max(getChildAt(0).getMeasuredWidth(), getChildAt(1).getMeasuredWidth());
        int maxRight = Math.max(getChildAt(2).getMeasuredWidth(), getChildAt(3).getMeasuredWidth());

        // Example: with an available width of 300, maxLeft 120, gap 32 and maxRight 160, the sum
        // is 312, which is more than 300, so the children stack. An UNSPECIFIED width never
        // stacks.
        this.isStacked = hasBoundedWidth && (maxLeft + this.horizontalGap + maxRight) > availableWidth;

        int width = availableWidth;
        int totalHeight;

        if (!this.isStacked) {
            if (!hasBoundedWidth) {
                // With no width bound, the group claims exactly the natural grid width.
                width = maxLeft + this.horizontalGap + maxRight;
            }
            this.topRowHeight = Math.max(getChildAt(0).getMeasuredHeight(), getChildAt(2).getMeasuredHeight());
            this.bottomRowHeight = Math.max(getChildAt(1).getMeasuredHeight(), getChildAt(3).getMeasuredHeight());
            totalHeight = this.topRowHeight + this.bottomRowHeight;
        } else {
            // Stacked children are measured again with AT_MOST the group width so that wide
            // content is held to it. The column height is their summed heights plus one gap.
            int wideSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            totalHeight = this.verticalGap;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(wideSpec, unspecifiedSpec);
                totalHeight += child.getMeasuredHeight();
            }
        }

        // resolveSize lets an EXACTLY or AT_MOST height spec from the parent override or cap the
        // computed height.
        setMeasuredDimension(width, View.resolveSize(totalHeight, heightMeasureSpec));
    }
}
