/*
 * Arranges four children in a two-row grid: children 0 and 1 go at the leading edge, in the top
 * and bottom rows, and children 2 and 3 go at the trailing edge. Children marked GONE count as
 * zero size and are skipped during layout. When a bounded width cannot hold the grid, the group
 * stacks child 0, then children 2 and 3, then child 1 at the bottom. Children 2 and 3 share one
 * line if they fit, otherwise they sit one above the other. onMeasure records stacked, sideBySide
 * and the row heights, which onLayout then reads, so the two must run in that order.
 */
package com.easy.currency.alerts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RateAlertRowTexts extends ViewGroup {
    public final int gap;
    public int topRowHeight;
    public int bottomRowHeight;
    public boolean sideBySide;
    public boolean stacked;

    public RateAlertRowTexts(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        this.gap = Math.round(16.0f * density);
    }

    /**
     * Returns the top that centres v in a row starting at offset. With offset 40, rowHeight 30 and
     * a child 20 high, the result is 45. A GONE child is treated as 0 high.
     */
    public static int centeredTop(View v, int offset, int rowHeight) {
        return offset + (rowHeight - heightOf(v)) / 2;
    }

    /**
     * GONE children report 0 here so they add nothing to the height maxima and sums in both
     * passes.
     */
    public static int heightOf(View v) {
        return v.getVisibility() == GONE ? 0 : v.getMeasuredHeight();
    }

    public static int widthOf(View v) {
        return v.getVisibility() == GONE ? 0 : v.getMeasuredWidth();
    }

    public final void placeView(View view, int start, int top, int maxWidth) {
        // GONE children are never laid out, matching their skipped measurement.
        if (view.getVisibility() == GONE) return;
        int width = view.getMeasuredWidth();
        int left = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? (maxWidth - start) - width
                : start;
        view.layout(left, top, left + width, top + view.getMeasuredHeight());
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        if (!this.stacked) {
            placeView(getChildAt(0), 0, centeredTop(getChildAt(0), 0, this.topRowHeight), maxWidth);
            // The trailing child starts at maxWidth minus its width. A GONE child contributes
            // width 0, but placeView skips it anyway.
            placeView(getChildAt(2), maxWidth - widthOf(getChildAt(2)), centeredTop(getChildAt(2), 0, this.topRowHeight), maxWidth);
            // Bottom-row children are offset by topRowHeight and centred within bottomRowHeight.
            placeView(getChildAt(1), 0, centeredTop(getChildAt(1), this.topRowHeight, this.bottomRowHeight), maxWidth);
            placeView(getChildAt(3), maxWidth - widthOf(getChildAt(3)), centeredTop(getChildAt(3), this.topRowHeight, this.bottomRowHeight), maxWidth);
        } else {
            // Stacked order from the top is child 0, then children 2 and 3, then child 1. Nothing
            // is placed between them, and onMeasure's height sum likewise has no gap.
            placeView(getChildAt(0), 0, 0, maxWidth);
            int top = heightOf(getChildAt(0));
            if (this.sideBySide) {
                // On a shared line, each child is centred in a line as tall as the taller of
                // children 2 and 3.
                int rowH = Math.max(heightOf(getChildAt(2)), heightOf(getChildAt(3)));
                placeView(getChildAt(2), 0, centeredTop(getChildAt(2), top, rowH), maxWidth);
                // Child 3 starts after child 2's width plus the gap. With child 2 at 100 px wide
                // and a gap of 32, child 3 starts at 132.
                placeView(getChildAt(3), widthOf(getChildAt(2)) + this.gap, centeredTop(getChildAt(3), top, rowH), maxWidth);
                top += rowH;
            } else {
                placeView(getChildAt(2), 0, top, maxWidth);
                top += heightOf(getChildAt(2));
                placeView(getChildAt(3), 0, top, maxWidth);
                top += heightOf(getChildAt(3));
            }
            placeView(getChildAt(1), 0, top, maxWidth);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        boolean hasBoundedWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children keep their old measurements, but widthOf and heightOf report 0 for
            // them.
            if (child.getVisibility() != GONE)
                child.measure(unspecifiedSpec, unspecifiedSpec);
        }

        int maxLeft = Math.max(widthOf(getChildAt(0)), widthOf(getChildAt(1)));
        int maxRight = Math.max(widthOf(getChildAt(2)), widthOf(getChildAt(3)));

        // Stacks only under a bounded width that is narrower than the widest leading child plus
        // the gap plus the widest trailing child. For example, 110 + 32 + 180 = 322 does not fit
        // in 300, so the group stacks.
        this.stacked = hasBoundedWidth && (maxLeft + this.gap + maxRight) > availableWidth;

        int width;
        int totalHeight;

        if (!this.stacked) {
            width = hasBoundedWidth ? availableWidth : maxLeft + this.gap + maxRight;
            this.topRowHeight = Math.max(heightOf(getChildAt(0)), heightOf(getChildAt(2)));
            this.bottomRowHeight = Math.max(heightOf(getChildAt(1)), heightOf(getChildAt(3)));
            totalHeight = this.topRowHeight + this.bottomRowHeight;
        } else {
            width = availableWidth;
            // Stacked children are measured again at AT_MOST the available width. sideBySide below
            // uses these new widths, not the natural ones.
            int wideSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE)
                    child.measure(wideSpec, unspecifiedSpec);
            }
            // Example: with child 2 at 120 px, a gap of 32, child 3 at 140 px and a width of 300,
            // the total is 292, so the two share a line. At 150 px, child 3 would push them onto
            // separate lines.
            this.sideBySide = widthOf(getChildAt(2)) + this.gap + widthOf(getChildAt(3)) <= width;
            int rowHeight = this.sideBySide
                    ? Math.max(heightOf(getChildAt(2)), heightOf(getChildAt(3)))
                    : heightOf(getChildAt(2)) + heightOf(getChildAt(3));
            // The height is child 0, plus the middle block (one shared line or two lines summed),
            // plus child 1.
            totalHeight = heightOf(getChildAt(0)) + rowHeight + heightOf(getChildAt(1));
        }

        setMeasuredDimension(width, View.resolveSize(totalHeight, heightMeasureSpec));
    }
}
