/*
 * Tests how NewsMetaRow places a source label and a date label: row builds one at an exact width,
 * measures it with free height and lays it out. The labels share a line when both widths and
 * horizontalSpacing fit, and stack with verticalSpacing between them when they do not.
 */
package com.easy.currency.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsMetaRowTest {

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    private static NewsMetaRow row(int width) {
        Context context = ApplicationProvider.getApplicationContext();
        NewsMetaRow row = new NewsMetaRow(context, null);
        // A source label 40 px wide and 20 high, a date label 40 px wide and 10 high.
        row.addView(label(context, "Reuters"), new ViewGroup.LayoutParams(40, 20));
        row.addView(label(context, "Dec 16, 2026"), new ViewGroup.LayoutParams(40, 10));
        // The width is exact and the height unspecified, so the row decides its own height.
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, width, row.getMeasuredHeight());
        return row;
    }

    /**
     * Reads the spacing from a built row, so the narrow case does not hard-code it.
     */
    private static int narrowGap() {
        return row(400).horizontalSpacing;
    }

    @Test
    public void sourceAndDateShareARowWhenTheyFitAndStackWhenNot() {
        NewsMetaRow wide = row(400);
        assertFalse(wide.stacked);
        View date = wide.getChildAt(1);
        assertEquals(400, date.getRight());
        // The date is aligned to the right edge at 400 and centred in the 20 px line: (20 - 10) /
        // 2 = 5.
        assertEquals(5, date.getTop());
        assertEquals(20, wide.getMeasuredHeight());

        // 40 + gap + 39 is one pixel short of both 40 px labels plus the gap, which forces the
        // stacked layout.
        NewsMetaRow narrow = row(40 + narrowGap() + 39);
        assertTrue(narrow.stacked);
        View source = narrow.getChildAt(0);
        assertEquals(source.getMeasuredHeight() + narrow.verticalSpacing, narrow.getChildAt(1).getTop());
        assertEquals(source.getMeasuredHeight() + narrow.verticalSpacing + narrow.getChildAt(1).getMeasuredHeight(),
                narrow.getMeasuredHeight());
    }
}
