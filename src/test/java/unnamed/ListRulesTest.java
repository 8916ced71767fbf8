/*
 * Drives the all-currencies screen under Robolectric to check its rules. The tests cover the
 * accent- and case-blind search and the deferred toggling during a search. They also cover the
 * warning shown under two active currencies and the order saved when the screen pauses. Sort mode
 * keeps the hint row fixed at the top, and large screens switch to a three-column grid. Each test
 * starts the screen through start, which seeds the active codes before the screen reads its
 * preferences.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.easy.currency.extra.androary.AllCurrenciesActivity;
import com.easy.currency.extra.androary.AllCurrenciesActivityTest;
import com.easy.currency.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** The search, section and order rules of the all-currencies screen. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /**
     * The steps run in order: the registry is reset and the list preferences are written before
     * loadPrefs reads them. setup then takes the activity through creation and resume.
     */
    static ActivityController<AllCurrenciesActivity> start(String active, boolean sortMode) {
        Application app = ApplicationProvider.getApplicationContext();
        CurrencyRegistry.initialize();
        ThemeUtils.reset(app);
        // The same codes serve as both the primary and the visible list, so every listed code
        // starts active.
        app.getSharedPreferences("CurrencyLists", 0).edit().putString("primaryCodes", active)
                .putString("visibleCodes", active).apply();
        ThemeUtils.loadPrefs(app);
        return Robolectric.buildActivity(AllCurrenciesActivity.class,
                new Intent(app, AllCurrenciesActivity.class)
                        .putExtra("com.easy.currency.extra.androary.SORT_MODE", sortMode)).setup();
    }

    /**
     * Joins the result codes, each followed by a comma, for example "EUR,".
     */
    static String codes(List results) {
        StringBuilder sb = new StringBuilder();
        for (Object item : results) sb.append(((SearchItem) item).code).append(',');
        return sb.toString();
    }

    @Test
    public void searchIgnoresCaseAndAccentsAndQueuesToggles() {
        AllCurrenciesActivity screen = start("EUR,USD,GBP", false).get();
        AllCurrenciesAdapter adapter = screen.currencyAdapter;
        // A query of only spaces filters nothing and returns null results, not an empty list.
        assertNull(SearchIndex.filterItems(adapter.visibleItems, "  ").results);
        assertEquals("EUR,", codes((List) SearchIndex.filterItems(adapter.visibleItems, "EURO").results));
        // An unaccented name still finds EUR, so matching folds accents.
        assertEquals("EUR,", codes((List) SearchIndex.filterItems(adapter.visibleItems, "reunion").results));

        // A toggle during a search waits until the search ends.
        adapter.applyFilterResults(SearchIndex.filterItems(adapter.visibleItems, "swedish"));
        // The filtered items are rebuilt into display rows, so the list holds only SEK.
        adapter.setItems(adapter.buildDisplayList());
        assertEquals("SEK|", AllCurrenciesActivityTest.rows(screen.recyclerView, 5));
        AllCurrenciesActivityTest.row(screen.recyclerView, "SEK").findViewById(R.id.currency_checkbox).performClick();
        // The click is queued while the filter is active, so SEK's flag is still false.
        assertFalse(CurrencyRegistry.findByCode("SEK").selected);
        adapter.clearFilter();
        // Clearing the filter applies the queued toggle. SEK then appears among the active codes
        // in alphabetical order.
        assertTrue(CurrencyRegistry.availableCurrencies.contains(CurrencyRegistry.findByCode("SEK")));
        assertTrue(AllCurrenciesActivityTest.rows(screen.recyclerView, 7).endsWith("|Active currencies|EUR|GBP|SEK|USD|Inactive currencies|"));
    }

    @Test
    public void sectionsWarnUnderTwoActiveAndPauseRestoresThePair() {
        ActivityController<AllCurrenciesActivity> controller = start("EUR,USD", false);
        AllCurrenciesActivity screen = controller.get();
        RecyclerView list = screen.recyclerView;
        // Unchecking USD leaves one active currency, which puts the warning hint right under the
        // active header.
        AllCurrenciesActivityTest.row(list, "USD").findViewById(R.id.currency_checkbox).performClick();
        String warning = screen.getString(R.string.hint_all_currencies_activity_warning);
        assertTrue(AllCurrenciesActivityTest.rows(list, 5).endsWith("|Active currencies|" + warning + "|EUR|Inactive currencies|"));

        // The dismissed hint goes and stays off.
        list.getChildAt(0).findViewById(R.id.hint_dismiss).performClick();
        assertTrue(AllCurrenciesActivityTest.rows(list, 1).startsWith("Active currencies|"));
        assertTrue(AppSettings.secondHintDone);

        controller.pause();
        // Pausing saves the active pair as it was loaded, EUR,USD, even though USD was unchecked
        // in the list.
        assertEquals("EUR,USD", screen.getSharedPreferences("CurrencyLists", 0).getString("primaryCodes", ""));
    }

    @Test
    public void sortKeepsTheHintFirstAndSavesOnLeaving() {
        ActivityController<AllCurrenciesActivity> controller = start("EUR,USD,GBP", true);
        AllCurrenciesActivity screen = controller.get();
        RecyclerView list = screen.recyclerView;
        CurrencySortAdapter adapter = screen.sortableAdapter;
        // In sort mode, row 0 is the hint and rows 1 to 3 hold the active currencies.
        assertTrue(AllCurrenciesActivityTest.rows(list, 4).endsWith("|EUR|GBP|USD|"));
        // Moving EUR onto the hint's position leaves the hint first, so EUR is still found at
        // position 1.
        adapter.moveItem(1, 0);
        RecyclerView.ViewHolder eur = list.findViewHolderForAdapterPosition(1);
        // Moving up from position 1 is refused because row 0 is the hint.
        assertFalse(adapter.moveByOffset(eur, -1));
        assertTrue(adapter.moveByOffset(eur, 1));
        assertTrue(ThemeUtils.orderChanged);
        assertTrue(adapter.moveByOffset(eur, -1));
        // Moving EUR back restores the loaded order, which clears orderChanged again.
        assertFalse(ThemeUtils.orderChanged);

        // Opened in sort mode, back leaves the screen and the order is saved.
        adapter.moveItem(3, 1);
        // Back finishes the screen because it was opened in sort mode.
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
        controller.pause();
        assertEquals("USD,EUR,GBP", screen.getSharedPreferences("CurrencyLists", 0).getString("primaryCodes", ""));
        assertTrue(screen.getSharedPreferences("CurrencyLists", 0).getBoolean("orderChanged", false));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreensShowAGrid() {
        AllCurrenciesActivity screen = start("EUR,USD,GBP", false).get();
        GridLayoutManager grid = (GridLayoutManager) screen.recyclerView.getLayoutManager();
        // With the large qualifier, the inactive list continues alphabetically after the active
        // section.
        assertTrue(AllCurrenciesActivityTest.rows(screen.recyclerView, 8).endsWith("|Active currencies|EUR|GBP|USD|Inactive currencies|AED|AFN|"));
        // Headers and hints take the whole width, currencies one cell.
        assertEquals(3, grid.getSpanCount());
        // Position 1 is the active header, which spans all 3 columns. Position 2 is EUR, which
        // takes one cell.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
    }
}
