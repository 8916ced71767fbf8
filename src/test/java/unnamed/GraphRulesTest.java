/*
 * Tests the pieces under the rate graph. History lines are parsed, and the base and quote files
 * are matched by time. A pair rate is computed from each matched point. A cached download is
 * reused, marked stale once it is too old, and dropped when its files disagree. A final test
 * covers the points marked as weekend on the short ranges.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/** The rules under the rate graph: the history files, the cache and the weekend marking. */
@RunWith(RobolectricTestRunner.class)
public class GraphRulesTest {

    @Test
    public void historyEntriesParseAndBothFilesMatchByTime() {
        // Surrounding spaces are trimmed. Whitespace beside the comma, an empty side or a
        // non-numeric time is rejected with null.
        RateEntry entry = GraphDataLoader.parseRate(" 12,0.92 ");
        assertEquals(12L, entry.number);
        assertEquals("0.92", entry.detail);
        assertNull(GraphDataLoader.parseRate("12 ,0.92"));
        assertNull(GraphDataLoader.parseRate(",0.92"));
        assertNull(GraphDataLoader.parseRate("12,"));
        assertNull(GraphDataLoader.parseRate("x,0.92"));

        // Only the times before each comma are compared, so differing values still match. A
        // differing time, a differing entry count, an empty file or null each fail.
        assertTrue(GraphDataLoader.sameRates("5,0.9;7,0.8", "5,1;7,1"));
        assertFalse(GraphDataLoader.sameRates("5,0.9;7,0.8", "5,1;8,1"));
        assertFalse(GraphDataLoader.sameRates("5,0.9;7,0.8", "5,1"));
        assertFalse(GraphDataLoader.sameRates("5,0.9", ""));
        assertFalse(GraphDataLoader.sameRates(null, "5,1"));

        // The pair's rate is the quote's rate over the base's; a zero or unreadable rate gives none.
        GraphData point = new GraphData(0L);
        point.baseRateText = "0.8";
        point.quoteRateText = "1";
        point.calculate();
        // 1 / 0.8 = 1.25. compareTo is used because the scale of the quotient isn't pinned down.
        assertEquals(0, new BigDecimal("1.25").compareTo(point.value));
        point.baseRateText = "0";
        point.calculate();
        assertNull(point.value);
        point.baseRateText = "n/a";
        point.calculate();
        assertNull(point.value);
    }

    @Test
    public void cachedHistoryServesUntilItExpiresAndMismatchedFilesAreDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The serverUrl preference points the loader at this local server, so the first load
        // downloads and caches.
        StandInServer server = StandInServer.start(0);
        context.getSharedPreferences("Server", Context.MODE_PRIVATE).edit().putString("serverUrl", server.baseUrl()).commit();
        // Range 2 is the one-month range whose cache is four hours old at most.
        TickCalculator downloaded = load(context);
        server.stop();
        assertFalse(downloaded.simple);

        // With the server gone, the fresh cache is read back under the keys it was saved under.
        TickCalculator cached = load(context);
        assertFalse(cached.simple);
        assertFalse(cached.stale);
        assertEquals(downloaded.rates.size(), cached.rates.size());

        // Past its age (4 h for a month) the cache is still shown, marked stale.
        SharedPreferences prefs = context.getSharedPreferences("graph_data_one_month", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis() / 1000L;
        // Five hours exceeds the four-hour month age, so the cache is still drawn but flagged
        // stale.
        prefs.edit().putLong("EUR_ts", now - 5 * 3600).putLong("USD_ts", now - 5 * 3600).commit();
        TickCalculator stale = load(context);
        assertFalse(stale.simple);
        assertTrue(stale.stale);

        // Files whose times don't line up are dropped; the graph falls back to a flat line.
        prefs.edit().putString("USD_data", prefs.getString("USD_data", "").replaceFirst("^\\d", "9")).commit();
        TickCalculator mismatched = load(context);
        assertTrue(mismatched.simple);
        assertFalse(prefs.contains("EUR_data"));

        GraphDataLoader loader = new GraphDataLoader(context, new GraphSettings());
        loader.secondZipTime = now;
        // The expiry limit for the first file lies between 1700 and 1900 seconds. The second file,
        // stamped now, never expires here.
        loader.firstZipTime = now - 1700;
        assertFalse(loader.isCacheExpired(0));
        loader.firstZipTime = now - 1900;
        assertTrue(loader.isCacheExpired(0));
        assertTrue(loader.firstExpired);
        assertFalse(loader.secondExpired);
        // With argument 5 the same times don't count as expired.
        assertFalse(loader.isCacheExpired(5));
    }

    @Test
    public void weekendPointsAreMarkedOnlyOnTheShortRanges() {
        // Friday from 18:00, Saturday, and Sunday before 15:00 count as the weekend.
        int[][] times = {{Calendar.FRIDAY, 17}, {Calendar.FRIDAY, 18}, {Calendar.SATURDAY, 12},
                {Calendar.SUNDAY, 14}, {Calendar.SUNDAY, 15}, {Calendar.MONDAY, 10}};
        boolean[] weekend = {false, true, true, true, false, false};
        // Range 1 marks weekend points and sets adjusted. Range 2 marks none, shown on the
        // Saturday point.
        TickCalculator week = new TickCalculator(new GraphSettings());
        week.update("EUR", "USD", 1, points(times), false, false, 0L, null, null);
        assertTrue(week.adjusted);
        for (int i = 0; i < times.length; i++) {
            assertEquals(weekend[i], ((GraphData) week.rates.get(i)).highlighted);
        }

        TickCalculator month = new TickCalculator(new GraphSettings());
        month.update("EUR", "USD", 2, points(times), false, false, 0L, null, null);
        assertFalse(month.adjusted);
        assertFalse(((GraphData) month.rates.get(2)).highlighted);
    }

    /**
     * Runs the graph load synchronously on the test thread for EUR to USD over range 2.
     */
    private static TickCalculator load(Context context) {
        GraphLoadTask task = new GraphLoadTask(context, new GraphSettings(), null, "EUR", "USD", 2, true, null, 0, true);
        return task.loadGraph();
    }

    /** One point a time, in the week after 1 June 2026, on rising values. */
    private static ArrayList points(int[][] times) {
        // Raw lists are used because update takes the points untyped.
        ArrayList points = new ArrayList();
        for (int i = 0; i < times.length; i++) {
            Calendar calendar = Calendar.getInstance();
            // clear zeroes minutes, seconds and milliseconds, so each point falls exactly on the
            // hour in the default time zone.
            calendar.clear();
            calendar.set(2026, Calendar.JUNE, 1, times[i][1], 0);
            // Steps forward a day at a time to the first matching weekday, so the points stay
            // within one week in ascending time order.
            while (calendar.get(Calendar.DAY_OF_WEEK) != times[i][0]) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            GraphData point = new GraphData(calendar.getTimeInMillis() / 1000L);
            // Values 1, 2, 3 rise with the index, so each point can be told apart.
            point.value = new BigDecimal(1 + i);
            points.add(point);
        }
        return points;
    }
}
