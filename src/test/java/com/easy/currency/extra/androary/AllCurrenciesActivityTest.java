/*
 * Drives the all-currencies screen under Robolectric, starting from a converter that
 * SelectCurrencySheetTest set up. open takes the intent the converter just started, stops that
 * shared converter controller and builds the screen from the intent. close destroys the screen and
 * restarts the converter, so every open needs a close before the converter is checked again. rows
 * lays the list out and flattens its first rows to a pipe-separated string, which search, row and
 * each assertion build on.
 */
package com.easy.currency.extra.androary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.SelectCurrencySheet;
import unnamed.SelectCurrencySheetTest;
import unnamed.SortTouchCallback;
import unnamed.ThemeUtils;

/** The all-currencies screen opened from a started converter. */
@RunWith(RobolectricTestRunner.class)
public class AllCurrenciesActivityTest {

    /** The texts of the first rows, laid out on a tall screen. */
    public static String rows(RecyclerView list, int max) {
        // One second of main-looper time runs pending adapter updates before the list is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An exact 1080 by 6000 pixel size lets the list bind many rows as children, so the codes
        // the assertions name are reachable by child index.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        StringBuilder sb = new StringBuilder();
        // max caps the rows read; with max 0 the loop is skipped, which row uses only to force the
        // layout.
        for (int i = 0; i < Math.min(max, list.getChildCount()); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.currency_title);
            // Rows come in several types, tried by text view id in turn; a row with none of these
            // ids makes text null and the next line throws.
            if (text == null) text = row.findViewById(R.id.header_title);
            if (text == null) text = row.findViewById(R.id.hint_text);
            if (text == null) text = row.findViewById(R.id.empty_message);
            String s = text.getText().toString();
            // Titles holding " - " or shorter than five characters are reduced to their first
            // three characters, e.g. "EUR - Euro" gives "EUR", while headers, the hint and the
            // no-results text are kept whole.
            sb.append(s.contains(" - ") || s.length() < 5 ? s.substring(0, 3) : s).append('|');
        }
        return sb.toString();
    }

    public static View row(RecyclerView list, String code) {
        rows(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.currency_title);
            // Only currency rows are searched, matched by the title's prefix.
            if (text != null && text.getText().toString().startsWith(code)) return list.getChildAt(i);
        }
        throw new AssertionError(code + " not shown");
    }

    static ActivityController<AllCurrenciesActivity> open(CurrencyConverter converter) {
        // Each call consumes the next activity the converter started, so the converter must have
        // started exactly the screen wanted before this.
        Intent intent = shadowOf(converter).getNextStartedActivity();
        // The converter goes to the background while the screen is on top, as it does on a device.
        SelectCurrencySheetTest.converterController.pause().stop();
        ActivityController<AllCurrenciesActivity> controller = Robolectric.buildActivity(AllCurrenciesActivity.class, intent).setup();
        SelectCurrencySheetTest.idle();
        return controller;
    }

    static void close(ActivityController<AllCurrenciesActivity> controller) {
        controller.pause().stop().destroy();
        // The converter resumes only after the screen is destroyed, so any checks on it that
        // follow see what the screen left behind.
        SelectCurrencySheetTest.converterController.restart().resume();
        SelectCurrencySheetTest.idle();
    }

    static String search(AllCurrenciesActivity screen, String query) throws InterruptedException {
        // false sets the text without submitting, so only the typed-text filtering path runs.
        screen.searchView.setQuery(query, false);
        // The filter runs on its own thread after a short pause in typing.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 100 ms of looper time plus 20 ms of real sleep leave time for the
            // filter thread to finish and for its result to be delivered on the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return rows(screen.recyclerView, 30);
    }

    @Test
    public void activateSearchAndSort() throws Exception {
        CurrencyConverter converter = SelectCurrencySheetTest.startConverter();
        // The converter's menu, All currencies: deactivate GBP and activate AED.
        converter.mainListController.menuPopup.performItemClick(null, 2, 0);
        ActivityController<AllCurrenciesActivity> controller = open(converter);
        AllCurrenciesActivity screen = controller.get();
        String hint = screen.getString(R.string.hint_all_currencies_activity);
        // Active codes come first under their header and inactive ones follow, each group in code
        // order, after the hint row.
        assertEquals(hint + "|Active currencies|AUD|CAD|CHF|CNY|EUR|GBP|JPY|USD|Inactive currencies|AED|AFN|",
                rows(screen.recyclerView, 13));
        row(screen.recyclerView, "GBP").findViewById(R.id.currency_checkbox).performClick();
        row(screen.recyclerView, "AED").findViewById(R.id.currency_checkbox).performClick();
        // AED has moved into the active group in code order, and GBP has left it; with twelve
        // rows, only AFN of the inactive group is read.
        assertEquals(hint + "|Active currencies|AED|AUD|CAD|CHF|CNY|EUR|JPY|USD|Inactive currencies|AFN|",
                rows(screen.recyclerView, 12));
        close(controller);
        // The toggles show up in the converter's favourites after close: AED is listed and GBP is
        // gone.
        assertEquals("AED 0,EUR 1,JPY 160,USD 1.1,", SelectCurrencySheetTest.favorites(converter));
        SelectCurrencySheet sheet = SelectCurrencySheetTest.openSheet(converter.views.rightButtonWrapper, converter);
        assertEquals("AED|AUD|CAD|CHF|CNY|EUR|JPY|USD|", rows(sheet.currencyList, 20));

        // The sheet's Currencies action: search by name, accented country and a miss; back clears.
        sheet.findViewById(R.id.action_currencies).performClick();
        // The sheet's action started the screen again, which open now takes.
        controller = open(converter);
        screen = controller.get();
        screen.searchMenuItem.expandActionView();
        SelectCurrencySheetTest.idle();
        // The keyboard is told that the query field takes text.
        EditorInfo editorInfo = new EditorInfo();
        screen.searchEditText.onCreateInputConnection(editorInfo);
        // Only the class bits are compared; flags such as suggestions may also be set.
        assertEquals(InputType.TYPE_CLASS_TEXT, editorInfo.inputType & InputType.TYPE_MASK_CLASS);
        // Active matches come before inactive ones, each group in code order.
        assertTrue(search(screen, "dollar").startsWith("AUD|CAD|USD|BBD|BMD|BND|BSD|BZD|FJD|"));
        assertEquals("STD|STN|", search(screen, "São Tomé"));
        assertEquals("ANG|XCG|", search(screen, "curacao"));
        // A miss shows a single row holding the query in quotes.
        assertEquals("No results for \"xyz\"|", search(screen, "xyz"));
        screen.getOnBackPressedDispatcher().onBackPressed();
        SelectCurrencySheetTest.idle();
        assertFalse(screen.searchActive);
        // With search cleared by back, the full grouped list returns.
        assertEquals(hint + "|Active currencies|AED|", rows(screen.recyclerView, 3));

        // Sort mode: drag USD to the top, Done saves the order.
        shadowOf(screen).clickMenuItem(R.id.action_sort);
        RecyclerView list = screen.recyclerView;
        // Sort mode drops the group headers and shows the drag hint, then only the active codes.
        assertEquals("Drag a currency by its handle to change its place in the lists.|AED|AUD|CAD|CHF|CNY|EUR|JPY|USD|", rows(list, 9));
        // Calling onMove directly moves USD from adapter position 8 to position 1, just below the
        // hint row, without a drag gesture.
        new SortTouchCallback(screen.sortableAdapter).onMove(list, list.findViewHolderForAdapterPosition(8),
                list.findViewHolderForAdapterPosition(1));
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertFalse(screen.sortMode);
        assertEquals("USD,AED,AUD,CAD,CHF,CNY,EUR,JPY", screen.getSharedPreferences("CurrencyLists", 0).getString("primaryCodes", ""));
        // visibleCodes keeps only some codes but follows the new order, so USD now comes before
        // AED.
        assertEquals("USD,AED,EUR,JPY", screen.getSharedPreferences("CurrencyLists", 0).getString("visibleCodes", ""));
        assertEquals(hint + "|Active currencies|USD|AED|", rows(list, 4));

        // Alphabetical sort, then Undo on its snackbar.
        shadowOf(screen).clickMenuItem(R.id.action_sort);
        shadowOf(screen).clickMenuItem(R.id.action_sort_alpha);
        assertTrue(rows(list, 9).endsWith("|AED|AUD|CAD|CHF|CNY|EUR|JPY|USD|"));
        // After the alphabetical sort the order is sorted, so orderChanged is false.
        assertFalse(ThemeUtils.orderChanged);
        // The snackbar's action runs UndoListener, which restores the saved order and recomputes
        // orderChanged.
        screen.messageBar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(rows(list, 9).endsWith("|USD|AED|AUD|CAD|CHF|CNY|EUR|JPY|"));
        // The restored order starting with USD is not sorted, so orderChanged is true again.
        assertTrue(ThemeUtils.orderChanged);
    }
}
