/*
 * Starts the converter with stored rates, opens its currency picker sheet and checks what the
 * sheet does. Starring in the picker changes the favourites list, and the view toggle switches to
 * a grid. The favourites footer opens an editing mode, and the hint box cycles through its tips.
 * The news screen's sheet has no stars. Rows are looked up among laid-out children, so each sheet
 * is measured and laid out before rows are read, and looper tasks are drained after each click.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.extra.androary.HostProcess;
import com.easy.currency.extra.androary.NewsActivity;
import com.easy.currency.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

/** The currency picker sheet over a started converter. */
@RunWith(RobolectricTestRunner.class)
public class SelectCurrencySheetTest {

    /**
     * Kept in a static field so the running converter's controller stays reachable after
     * startConverter returns.
     */
    public static ActivityController<CurrencyConverter> converterController;

    /** Stores rates the way the rate update does, then starts the converter behind the licence gate. */
    public static CurrencyConverter startConverter() {
        Application app = ApplicationProvider.getApplicationContext();
        CurrencyRegistry.initialize();
        ThemeUtils.reset(app);
        // Grid view is turned off because AppSettings is static and outlives earlier tests in the
        // same process.
        AppSettings.gridView = false;
        CryptoConstants.fromCurrency = "EUR";
        CryptoConstants.toCurrency = "USD";
        CurrencyRegistry.ensureLoaded(app);
        String[] codes = {"EUR", "USD", "GBP", "JPY", "CHF", "CAD", "AUD", "CNY"};
        String[] rates = {"1", "1.1", "0.85", "160", "0.95", "1.5", "1.65", "7.8"};
        // The rates are relative to EUR, so with EUR at 1, each converted amount equals its rate.
        for (int i = 0; i < codes.length; i++) CurrencyRegistry.findByCode(codes[i]).rate = new BigDecimal(rates[i]);
        // The update time is set to now, so the saved rates count as fresh.
        ThemeUtils.lastUpdateTime = System.currentTimeMillis() / 1000;
        ThemeUtils.saveCurrencies(app);
        // The registry is initialized again so the converter reads the saved currencies back, not
        // the in-memory objects just edited.
        CurrencyRegistry.initialize();
        HostProcess.start();
        converterController = Robolectric.buildActivity(CurrencyConverter.class).setup();
        // Drains tasks posted to the main looper during start-up, so the views show their final
        // values.
        idle();
        return converterController.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static SelectCurrencySheet openSheet(View button, CurrencyConverter converter) {
        button.performClick();
        idle();
        SelectCurrencySheet sheet = (SelectCurrencySheet) converter.dialogManager.popupDialog;
        // The list is given an exact 1080×4000 area and laid out, so its child rows exist to be
        // found.
        sheet.currencyList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        sheet.currencyList.layout(0, 0, 1080, 4000);
        return sheet;
    }

    /** The row whose title starts with the code. */
    public static View row(SelectCurrencySheet sheet, String code) {
        RecyclerView list = sheet.currencyList;
        // Only laid-out children are searched, so a row outside the 4000-pixel area raises the
        // AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.currency_title)).getText().toString().startsWith(code)) return row;
        }
        throw new AssertionError(code + " not in the sheet");
    }

    public static String header(CurrencyConverter c) {
        // Yields for example "EUR 1 = USD 1.1".
        return c.views.leftCodeText.getText() + " " + c.views.leftEdit.getText() + " = "
                + c.views.rightCodeText.getText() + " " + c.views.rightEdit.getText();
    }

    public static String favorites(CurrencyConverter c) {
        // Yields code and converted text per favourite, for example "CHF 0.95,".
        ListAdapter adapter = c.mainListController.adapter;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            CurrencyInfo info = (CurrencyInfo) adapter.getItem(i);
            sb.append(info.code).append(' ').append(info.convertedText).append(',');
        }
        return sb.toString();
    }

    @Test
    public void starAndSwitchToGrid() {
        CurrencyConverter converter = startConverter();
        System.out.println("start: " + header(converter) + " | favourites " + favorites(converter));

        SelectCurrencySheet sheet = openSheet(converter.views.rightButtonWrapper, converter);
        assertTrue(((TextView) row(sheet, "USD").findViewById(R.id.currency_names)).getText().toString().startsWith("United States, "));
        row(sheet, "CHF").findViewById(R.id.currency_star).performClick();
        idle();
        System.out.println("CHF starred: " + favorites(converter));
        // Starring CHF adds it as CHF 0.95, that is 1 EUR × 0.95. The favourites stay in
        // alphabetical order.
        assertTrue(favorites(converter).startsWith("CHF 0.95,EUR 1,"));
        row(sheet, "EUR").findViewById(R.id.currency_star).performClick();
        idle();
        System.out.println("EUR unstarred: " + favorites(converter));
        // Unstarring EUR removes it from the favourites even though EUR is the converter's base.
        assertEquals("CHF 0.95,GBP 0.85,JPY 160,USD 1.1,", favorites(converter));

        sheet.findViewById(R.id.action_view).performClick();
        idle();
        assertTrue(AppSettings.gridView);
        assertEquals("Grid", sheet.viewState.getText().toString());
        assertTrue(sheet.currencyList.getLayoutManager() instanceof GridLayoutManager);
        // The layout manager changed, so the list is measured and laid out again before its cells
        // are read.
        sheet.currencyList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        sheet.currencyList.layout(0, 0, 1080, 4000);
        System.out.println("grid: spans " + ((GridLayoutManager) sheet.currencyList.getLayoutManager()).getSpanCount()
                + " first cell " + ((TextView) sheet.currencyList.getChildAt(0).findViewById(R.id.currency_title)).getText()
                + " view state " + sheet.viewState.getText());
        // The grid's first cell is AUD, the alphabetically first of the seeded codes.
        assertEquals("AUD", ((TextView) sheet.currencyList.getChildAt(0).findViewById(R.id.currency_title)).getText().toString());
    }

    @Test
    public void favouritesFooterOpensTheStarModeAndTipsCycle() {
        CurrencyConverter converter = startConverter();
        // The favourites footer opens the sheet in favourites mode: a tap stars instead of picking.
        SelectCurrencySheet sheet = openSheet(converter.mainListController.favList.findViewById(R.id.fav_list_edit_favorites), converter);
        assertTrue(sheet.favoritesMode);
        assertEquals("Edit favourites", ((com.google.android.material.appbar.MaterialToolbar)
                sheet.findViewById(R.id.sheet_title_bar)).getTitle().toString());
        // In favourites mode a tap toggles the star: GBP is removed and CAD is added.
        row(sheet, "GBP").performClick();
        row(sheet, "CAD").performClick();
        idle();
        // The header is unchanged because no currency was picked.
        assertEquals("EUR 1 = USD 1.1", header(converter));
        assertEquals("CAD 1.5,EUR 1,JPY 160,USD 1.1,", favorites(converter));
        // The sheet stays open until Done is pressed.
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.action_done).performClick();
        idle();
        assertFalse(sheet.isShowing());

        // The currency buttons open the picking mode, whose hint cycles through its two tips.
        sheet = openSheet(converter.views.leftButtonWrapper, converter);
        assertFalse(sheet.favoritesMode);
        // Picking mode has two tips. Each tap on the hint box advances the counter and wraps from
        // 2/2 back to 1/2.
        assertEquals("1/2", sheet.hintCounter.getText().toString());
        sheet.hintBox.performClick();
        assertEquals("2/2", sheet.hintCounter.getText().toString());
        assertEquals(sheet.getContext().getString(R.string.hint_select_sheet_star), sheet.hintText.getText().toString());
        sheet.hintBox.performClick();
        assertEquals("1/2", sheet.hintCounter.getText().toString());
        sheet.findViewById(R.id.action_tips).performClick();
        // Turning tips off hides the hint box and shows "Off" in the tips state.
        assertEquals(View.GONE, sheet.hintBox.getVisibility());
        assertEquals("Off", sheet.tipsState.getText().toString());
        // The fourth hint's static flag is reset so later tests in the process see the hint.
        AppSettings.fourthHintDone = false;
    }

    @Test
    public void theNewsScreensSheetHasNoFavourites() {
        startConverter();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        idle();
        news.showCurrencyPicker();
        idle();
        SelectCurrencySheet sheet = news.pickerDialog;
        // The news sheet is laid out by hand because it isn't opened through openSheet.
        sheet.currencyList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        sheet.currencyList.layout(0, 0, 1080, 4000);
        // The star is hidden and only one tip is counted, so favourites can't be edited here.
        assertEquals(View.GONE, row(sheet, "GBP").findViewById(R.id.currency_star).getVisibility());
        assertEquals("1/1", sheet.hintCounter.getText().toString());
        sheet.toggleFavorite("CHF");
        // A direct toggleFavorite call doesn't make CHF visible from this sheet.
        assertFalse(CurrencyRegistry.findByCode("CHF").visible);
    }
}
