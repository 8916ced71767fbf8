/*
 * Runs one long scenario against a local StandInServer, seeded through the "Server" preferences
 * and with stored EUR and USD rates so the graph's latest point can be predicted. The await helper
 * polls the main looper until the graph view's renderer holds a new TickCalculator of the wanted
 * range kind. The kinds checked here are 0 for 1d, 1 for 5d, 2 for 1m, 4 for 1y and 6 for max, and
 * a stored graphRange of 7 opens the zoom screen at 1m. The panel's model is followed through a
 * range step into the zoom screen, then through a touch, a server failure, a retry and a swap.
 * Along the way, change and shownChange compare the expected percent change with the header.
 */
package com.easy.currency.extra.androary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.easy.currency.pro.R;
import com.norvivio.currencygraphlibrary.CurrencyGraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.util.Date;
import java.time.Duration;

import unnamed.AppSettings;
import unnamed.CryptoConstants;
import unnamed.CurrencyRegistry;
import unnamed.GraphData;
import unnamed.StandInServer;
import unnamed.ThemeUtils;
import unnamed.TickCalculator;

/**
 * The rate graph: the converter's graph panel and the zoom screen load the pair's history
 * from the stand-in server, step through the ranges, show the value under a finger, and offer a
 * retry once the server is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class RateGraphTest {

    @Test
    public void graphPanelAndZoomScreenShowTheHistory() throws Exception {
        StandInServer server = StandInServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Server", Context.MODE_PRIVATE).edit().putString("serverUrl", server.baseUrl()).commit();
        // AppSettings.cachedUrl is static; clearing it makes the next read pick up the URL just
        // stored.
        AppSettings.cachedUrl = null;
        // The rates as the rate update stores them (EUR 0.92 and USD 1 per the server's base), and
        // the last range picked: max.
        CurrencyRegistry.ensureLoaded(context);
        // With EUR at 0.92 and USD at 1, one euro buys 1 / 0.92 = 1.086956... dollars, rounded to
        // 1.08696, which is the value the series must end at below.
        CurrencyRegistry.findByCode("EUR").rate = new BigDecimal("0.92");
        CurrencyRegistry.findByCode("USD").rate = BigDecimal.ONE;
        // The time is in seconds. saveCurrencies then persists the rates and the time so the
        // converter reads them back when it starts.
        ThemeUtils.lastUpdateTime = System.currentTimeMillis() / 1000L;
        ThemeUtils.saveCurrencies(context);
        CryptoConstants.graphRange = 6;
        CryptoConstants.save(context);

        HostProcess.start();
        // The controller is kept so the converter can be paused when the zoom screen takes over.
        ActivityController<CurrencyConverter> controller = Robolectric.buildActivity(CurrencyConverter.class).setup();
        CurrencyConverter converter = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        converter.views.graphButtonWrapper.performClick();
        CurrencyGraphView panelGraph = converter.mainListController.graphView;
        TextView rangeText = converter.mainListController.rangeText;
        // No previous model exists yet, so any max-range model with the loading bar hidden is
        // accepted.
        TickCalculator max = await(panelGraph, 6, null);
        print("panel " + highlighted(rangeText), max);
        assertTrue(CryptoConstants.showGraph);
        assertEquals(View.VISIBLE, converter.mainListController.graphWrapper.getVisibility());
        assertEquals("max", highlighted(rangeText));
        // simple is false for a loaded series and true for the flat one built after a failed load,
        // as the later asserts show.
        assertFalse(max.simple);
        // The series ends at the converter's current rate, inside the labelled axis.
        assertEquals(0, current(max).value.compareTo(new BigDecimal("1.08696")));
        // The first label is at or below the lowest rate and the last strictly above the highest,
        // so the labelled axis encloses the whole series.
        assertTrue(new BigDecimal((String) max.labels.get(0)).compareTo(max.minRate) <= 0);
        assertTrue(new BigDecimal((String) max.labels.get(max.labels.size() - 1)).compareTo(max.maxRate) > 0);

        // The range text steps from max round to 1d; the file's last entry is the previous close.
        converter.findViewById(R.id.curr_graph_range_hit_box).performClick();
        // Passing max as the previous model keeps await from returning the panel's old model.
        TickCalculator day = await(panelGraph, 0, max);
        print("panel " + highlighted(rangeText), day);
        assertEquals("1d", highlighted(rangeText));
        // The previous close is the first point, and first and last point are at most a day plus
        // 900 s, or 15 minutes, apart.
        assertEquals(((GraphData) day.rates.get(0)).timestamp, day.rate.timestamp);
        assertTrue(current(day).timestamp - ((GraphData) day.rates.get(0)).timestamp <= 86400 + 900);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        converter.findViewById(R.id.curr_graph_zoom_hit_box).performClick();
        Intent intent = shadowOf(converter).getNextStartedActivity();
        assertEquals(ZoomGraph.class.getName(), intent.getComponent().getClassName());
        // The converter is paused, as when another activity covers it, before the zoom screen is
        // built from the captured intent.
        controller.pause();
        ZoomGraph zoom = Robolectric.buildActivity(ZoomGraph.class, intent).setup().get();
        TickCalculator zoomed = await(zoom.graphView, 0, null);
        print("zoom " + zoom.rateView.getText() + " | " + zoom.rateChangeView.getText(), zoomed);
        // The zoom screen opens at 1d, the range the panel last showed, and hides the 6m button it
        // does not offer.
        assertEquals(R.id.zoom_graph_range_1d, zoom.rangeGroup.getCheckedButtonId());
        assertEquals(View.GONE, zoom.findViewById(R.id.zoom_graph_range_6m).getVisibility());
        assertEquals(zoom.formatValue(new BigDecimal("1.08696")), zoom.rateView.getText().toString());
        // The header shows the current rate and its change against the previous close. For
        // example, 1.08696 against a close of 1.08 gives 0.00696 × 100 / 1.08 = 0.64 percent.
        assertEquals(0, change(new BigDecimal("1.08696"), zoomed.rate.value).compareTo(shownChange(zoom)));

        zoom.rangeGroup.check(R.id.zoom_graph_range_5d);
        TickCalculator week = await(zoom.graphView, 1, zoomed);
        print("zoom 5d " + zoom.rateView.getText() + " | " + zoom.rateChangeView.getText(), week);
        // adjusted, printed as "weekend marked", is set for the 5d series, whose change is
        // measured from its first point instead of from a previous close.
        assertTrue(week.adjusted);
        assertEquals(0, change(new BigDecimal("1.08696"), ((GraphData) week.rates.get(0)).value).compareTo(shownChange(zoom)));
        CharSequence weekChange = zoom.rateChangeView.getText();

        // The drawing view gets a 1000 by 600 pixel size and one draw pass, so the touch at its
        // centre, 500 by 300, can be mapped to a point.
        View drawing = zoom.graphView.drawingView;
        drawing.layout(0, 0, 1000, 600);
        drawing.draw(new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)));
        long time = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500, 300, 0));
        // The marked point is one of the week's points; while the finger is down the header shows
        // its value and its date and time instead of the change.
        GraphData touched = zoom.graphView.drawingView.graphRenderer.touchMarker.firstMarker.point;
        System.out.println("touched: " + zoom.rateView.getText() + " | " + zoom.rateChangeView.getText());
        assertTrue(week.rates.contains(touched));
        assertEquals(zoom.formatValue(touched.value), zoom.rateView.getText().toString());
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(touched.timestamp * 1000L)),
                zoom.rateChangeView.getText().toString());
        drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 500, 300, 0));
        // Lifting the finger restores the change text saved before the touch.
        assertEquals(weekChange.toString(), zoom.rateChangeView.getText().toString());

        // A stored range that the zoom screen does not offer (6m) opens it at one month.
        CryptoConstants.graphRange = 7;
        CryptoConstants.save(context);
        ZoomGraph month = Robolectric.buildActivity(ZoomGraph.class, intent).setup().get();
        await(month.graphView, 2, null);
        assertEquals(R.id.zoom_graph_range_1m, month.rangeGroup.getCheckedButtonId());

        server.stop();
        zoom.rangeGroup.check(R.id.zoom_graph_range_1y);
        // With the server gone the 1y load fails, yet await still finds a range-4 model: a flat
        // one with simple set, a retry button shown and an empty header.
        TickCalculator failed = await(zoom.graphView, 4, week);
        System.out.println("server stopped: retry " + (zoom.graphView.retryWrapper.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", header \"" + zoom.rateView.getText() + "\", flat labels " + failed.labels);
        assertTrue(failed.simple);
        // The flat series ends no later than now.
        assertTrue(current(failed).timestamp <= System.currentTimeMillis() / 1000L);
        assertEquals(View.VISIBLE, zoom.graphView.retryWrapper.getVisibility());
        assertEquals("", zoom.rateView.getText().toString());

        // Retry, with the server back, loads the year.
        server = StandInServer.start(Integer.parseInt(server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1)));
        zoom.graphView.retryWrapper.performClick();
        TickCalculator year = await(zoom.graphView, 4, failed);
        print("retried " + zoom.rateView.getText() + " | " + zoom.rateChangeView.getText(), year);
        // The retry loaded real data: the model is not simple, the retry button is hidden and the
        // header shows the current rate again.
        assertFalse(year.simple);
        assertEquals(View.GONE, zoom.graphView.retryWrapper.getVisibility());
        assertEquals(zoom.formatValue(new BigDecimal("1.08696")), zoom.rateView.getText().toString());

        // Swap shows the inverse pair.
        zoom.findViewById(R.id.zoom_graph_swap_button).performClick();
        // After the swap the last point is the inverse rate, 1 / 1.08696 ≈ 0.92. The server is
        // stopped here because this class has no teardown that would do it.
        TickCalculator swapped = await(zoom.graphView, 4, year);
        server.stop();
        print("swapped " + zoom.pairView.getText() + " " + zoom.rateView.getText() + " | " + zoom.rateChangeView.getText(), swapped);
        assertEquals("USD / EUR", zoom.pairView.getText().toString());
        assertEquals(0.92, current(swapped).value.doubleValue(), 0.0001);
    }

    /** Runs the main looper until the graph holds a new model of the range. */
    private static TickCalculator await(CurrencyGraphView graph, int range, TickCalculator previous) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s, before failing with the range in the message.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TickCalculator model = graph.drawingView.graphRenderer.model;
            // An identity check against previous, not equality, tells a fresh model from the old
            // one, and the hidden loading bar shows the load has ended.
            if (model != null && model != previous && model.kind == range && graph.loadingBar.getVisibility() != View.VISIBLE) {
                return model;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no graph of range " + range);
    }

    private static GraphData current(TickCalculator model) {
        // The series runs in time order, so its last entry is the current point.
        return (GraphData) model.rates.get(model.rates.size() - 1);
    }

    /** The change from the reference in percent, to two places. */
    private static BigDecimal change(BigDecimal rate, BigDecimal reference) {
        // Example: a rate of 1.1 against a reference of 1.0 gives 0.1 × 100 / 1.0 = 10.00; the
        // division rounds half up to two places.
        return rate.subtract(reference).multiply(new BigDecimal(100)).divide(reference, 2, RoundingMode.HALF_UP);
    }

    private static BigDecimal shownChange(ZoomGraph zoom) {
        // Strips the "+" sign and the " %" suffix, so "+0.64 %" parses as 0.64.
        return new BigDecimal(zoom.rateChangeView.getText().toString().replace("+", "").replace(" %", ""));
    }

    /** The range label that the range text shows in its highlight colour. */
    private static String highlighted(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        // Takes the first foreground-colour span; a text without one throws
        // ArrayIndexOutOfBoundsException here.
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        return spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
    }

    private static void print(String what, TickCalculator model) {
        System.out.println(what + ": " + model.rates.size() + " points from " + ((GraphData) model.rates.get(0)).value
                + " to " + current(model).value + ", min " + model.minRate + ", max " + model.maxRate + ", labels " + model.labels
                + ", previous close " + model.rate.value + ", weekend marked " + model.adjusted);
    }
}
