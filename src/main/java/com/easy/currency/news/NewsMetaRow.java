/*
 * Lays out up to two visible children in one row, the first at the start edge and the second at
 * the end edge, or puts the second under the first when both plus a gap don't fit. onMeasure picks
 * the mode and stores it in stacked, and onLayout reads that flag, so layout relies on a measure
 * pass having run first. GONE children are skipped when counting, and any visible child after the
 * second is neither measured nor placed.
 */
package com.easy.currency.news;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class NewsMetaRow extends ViewGroup {
    public final int horizontalSpacing;
    public final int verticalSpacing;
    public boolean stacked;

    public NewsMetaRow(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Gaps of 12 and 2 density-independent pixels, converted to pixels once; at a density of
        // 2.0 they become 24 and 4.
        horizontalSpacing = Math.round(12 * dm.density);
        verticalSpacing = Math.round(2 * dm.density);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        View left = getVisibleChild(0);
        View right = getVisibleChild(1);
        stacked = false;
        int contentHeight = 0;

        if (left != null) {
            measureChild(left, widthMeasureSpec, heightMeasureSpec);
            contentHeight = left.getMeasuredHeight();
        }

        if (right != null) {
            measureChild(right, widthMeasureSpec, heightMeasureSpec);
            if (left == null) {
                contentHeight = right.getMeasuredHeight();
            } else {
                // put the second child below the first one when both don't fit in one row
                stacked = left.getMeasuredWidth() + horizontalSpacing + right.getMeasuredWidth() > availableWidth;
                contentHeight = stacked
                        ? left.getMeasuredHeight() + verticalSpacing + right.getMeasuredHeight()
                        : Math.max(left.getMeasuredHeight(), right.getMeasuredHeight());
            }
        }

        // The width is always the spec's size, whatever its mode, while the height wraps the
        // content plus vertical padding.
        setMeasuredDimension(
                View.MeasureSpec.getSize(widthMeasureSpec),
                getPaddingTop() + contentHeight + getPaddingBottom()
        );
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        View left = getVisibleChild(0);
        View right = getVisibleChild(1);
        // In right-to-left layout the edges swap: layoutChild puts a child against the right edge,
        // and the second child of a shared row goes to the left.
        boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int startX = getPaddingLeft();
        int endX = getWidth() - getPaddingRight();
        int top = getPaddingTop();

        if (left == null) {
            if (right != null) layoutChild(right, startX, endX, top, isRtl);
            return;
        }
        if (right == null) {
            layoutChild(left, startX, endX, top, isRtl);
            return;
        }
        if (stacked) {
            layoutChild(left, startX, endX, top, isRtl);
            layoutChild(right, startX, endX, top + left.getMeasuredHeight() + verticalSpacing, isRtl);
            return;
        }

        int rowHeight = Math.max(left.getMeasuredHeight(), right.getMeasuredHeight());
        // In a shared row each child is centered vertically in the taller one's height; heights 30
        // and 20 put the shorter one 5 pixels down.
        layoutChild(left, startX, endX, top + (rowHeight - left.getMeasuredHeight()) / 2, isRtl);
        int rightLeft = isRtl ? startX : endX - right.getMeasuredWidth();
        int rightTop = top + (rowHeight - right.getMeasuredHeight()) / 2;
        right.layout(rightLeft, rightTop, rightLeft + right.getMeasuredWidth(), rightTop + right.getMeasuredHeight());
    }

    public static void layoutChild(View child, int startX, int endX, int top, boolean isRtl) {
        int left = isRtl ? endX - child.getMeasuredWidth() : startX;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    /**
     * Returns the child at this position among non-GONE children, or null if there are fewer;
     * index 1 with children visible, GONE, visible returns the third.
     */
    public final View getVisibleChild(int index) {
        int visibleIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            if (visibleIndex == index) return child;
            visibleIndex++;
        }
        return null;
    }
}
