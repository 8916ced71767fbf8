/*
 * Works out x-axis tick labels for a rate chart. layoutLabels reads the chart's model and settings
 * and picks a time granularity. It then fills three lists paired by index: tick x positions, label
 * text and the left edge where each text starts. Finally it sets the text baseline. For a simple
 * model, labels sit at evenly spaced positions with dates stepped back from now; otherwise they
 * follow hour, day, month or year changes in the samples' own fields. Every list and field is
 * rebuilt on each call.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class GraphAxisLabels {
    public final GraphRenderer chart;
    /**
     * Fake-bold, anti-aliased paint whose colour is reset from settings on every layout; its
     * metrics decide label widths and the baseline.
     */
    public final TextPaint textPaint;
    /**
     * Refreshed from the model at the start of each layout; the span is the last sample's
     * timestamp minus the first's.
     */
    public ArrayList points;
    public GraphSettings settings;
    /**
     * Label text. The offset loop pairs entry i here with entry i of labelXs and labelOffsets.
     */
    public final ArrayList labels = new ArrayList();
    public final ArrayList labelXs = new ArrayList();
    public final ArrayList labelOffsets = new ArrayList();
    /**
     * The y-position of the text baseline for axis labels, in pixels.
     */
    public float baseline = 0f;
    /**
     * Scratch rectangle reused for every text measurement.
     */
    public final Rect textBounds = new Rect();

    public GraphAxisLabels(GraphRenderer chart) {
        this.chart = chart;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setFakeBoldText(true);
    }

    public final void layoutLabels() {
        points = chart.model.rates;
        settings = chart.settings;
        textPaint.setColor(settings.colors.labelColor);
        // A null typeface selects the default one.
        textPaint.setTypeface(null);

        ArrayList xLabels = labelXs;
        xLabels.clear();
        ArrayList textLabels = labels;
        textLabels.clear();
        ArrayList offsets = labelOffsets;
        offsets.clear();

        // Pick the label granularity from the time span covered by the data
        TickCalculator model = chart.model;
        int rangeType = model.kind;
        // Simple models and series with fewer than two samples keep the model's kind, with 7
        // mapped to 3. Otherwise the kind comes from the timestamp span, in seconds, since
        // timestamps are multiplied by 1000 before reaching Date.
        if (model.simple || points.size() < 2) {
            if (rangeType == 7) {
                rangeType = 3;
            }
        } else {
            // Each bound is inclusive: a span of 100000 s picks 0, one of 1000000 s picks 1, and
            // anything over 189216000 s picks 6.
            long delta = ((GraphData) points.get(points.size() - 1)).timestamp - ((GraphData) points.get(0)).timestamp;
            if (delta <= 172800L) {
                rangeType = 0;
            } else if (delta <= 1209600L) {
                rangeType = 1;
            } else if (delta <= 5356800L) {
                rangeType = 2;
            } else if (delta <= 21168000L) {
                rangeType = 3;
            } else if (delta <= 63072000L) {
                rangeType = 4;
            } else if (delta <= 189216000L) {
                rangeType = 5;
            } else {
                rangeType = 6;
            }
        }

        if (rangeType == 0) {
            if (chart.model.simple) {
                // Simple mode uses four fixed clock labels, 6, 12, 18 and 24, spaced by
                // chartWidth/5 scaled by 1.1; with chartWidth 500 the ticks fall at 110, 220, 330
                // and 440.
                textLabels.add(DateUtils.formatTime(6, 0, settings.labelMode));
                textLabels.add(DateUtils.formatTime(12, 0, settings.labelMode));
                textLabels.add(DateUtils.formatTime(18, 0, settings.labelMode));
                textLabels.add(DateUtils.formatTime(24, 0, settings.labelMode));

                int spacing = (int) ((float) (chart.chartWidth / 5) * 1.1f);
                for (int x = 0; x < 4; x++) {
                    xLabels.add((x + 1) * spacing);
                }
            } else {
                // lastHour starts at the first sample's hour, so labels appear only where the hour
                // changes inside the series, and only for hours 6, 12, 18 or 0, with 0 written as
                // 24.
                int lastHour = points.isEmpty() ? -1 : ((GraphData) points.get(0)).hour;
                Iterator<GraphData> iterator = points.iterator();
                while (iterator.hasNext()) {
                    GraphData sample = iterator.next();
                    if (sample.hour != lastHour) {
                        int hour = sample.hour;
                        if (hour == 6 || hour == 12 || hour == 18 || hour == 0) {
                            xLabels.add((int) sample.bounds.centerX());
                            int displayHour = sample.hour;
                            if (displayHour == 0) displayHour = 24;
                            textLabels.add(DateUtils.formatTime(displayHour, 0, settings.labelMode));
                        }
                        lastHour = sample.hour;
                    }
                }
            }
        } else if (rangeType == 1) {
            if (chart.model.simple) {
                // Three labels, the first 518400000 ms before now and each next one 172800000 ms
                // later, at multiples of chartWidth/4 × 1.1.
                long time = AppUtils.nowMillis() - 518400000L;
                int spacing = (int) ((float) (chart.chartWidth / 4) * 1.1f);
                for (int x = 0; x < 3; x++) {
                    xLabels.add((x + 1) * spacing);
                    textLabels.add(DateUtils.formatShortDate(time));
                    time += 172800000;
                }
            } else {
                // Labels the first sample of each new day whose day number is even.
                int lastDay = points.isEmpty() ? -1 : ((GraphData) points.get(0)).day;
                Iterator<GraphData> iterator = points.iterator();
                while (iterator.hasNext()) {
                    GraphData sample = iterator.next();
                    if (sample.day != lastDay) {
                        if (sample.day % 2 == 0) {
                            xLabels.add((int) sample.bounds.centerX());
                            textLabels.add(sample.dayLabel);
                        }
                        lastDay = sample.day;
                    }
                }
            }
        } else if (rangeType == 2) {
            if (chart.model.simple) {
                long time = AppUtils.nowMillis() - 2419200000L;
                int spacing = (int) ((float) (chart.chartWidth / 5) * 1.1f);
                for (int x = 0; x < 4; x++) {
                    xLabels.add((x + 1) * spacing);
                    textLabels.add(DateUtils.formatShortDate(time));
                    time += 604800000;
                }
            } else {
                int lastDay = points.isEmpty() ? -1 : ((GraphData) points.get(0)).day;
                Iterator<GraphData> iterator = points.iterator();
                while (iterator.hasNext()) {
                    GraphData sample = iterator.next();
                    if (sample.day != lastDay) {
                        // Only a new day whose dayOfWeek field equals 2 gets a label.
                        if (sample.dayOfWeek == 2) {
                            xLabels.add((int) sample.bounds.centerX());
                            textLabels.add(sample.dayLabel);
                        }
                        lastDay = sample.day;
                    }
                }
            }
        } else if (rangeType == 4) {
            if (chart.model.simple) {
                long time = AppUtils.nowMillis() - 27648000000L;
                int spacing = (int) ((float) (chart.chartWidth / 5) * 1.1f);
                for (int x = 0; x < 4; x++) {
                    xLabels.add((x + 1) * spacing);
                    textLabels.add(DateUtils.formatShortDate(time));
                    time += 7776000000L;
                }
            } else {
                int lastMonth = points.isEmpty() ? -1 : ((GraphData) points.get(0)).month;
                Iterator<GraphData> iterator = points.iterator();
                while (iterator.hasNext()) {
                    GraphData sample = iterator.next();
                    if (sample.month != lastMonth) {
                        // Only month values divisible by 3 are labelled.
                        if (sample.month % 3 == 0) {
                            xLabels.add((int) sample.bounds.centerX());
                            // DateUtils.sharedDate is overwritten for each label. The pattern is
                            // the locale's best fit for MMM, falling back to MMM itself.
                            Date date = DateUtils.sharedDate;
                            date.setTime(sample.timestamp * 1000L);
                            String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMM");
                            if (pattern == null) {
                                pattern = "MMM";
                            }
                            textLabels.add(new SimpleDateFormat(pattern, Locale.getDefault()).format(date));
                        }
                        lastMonth = sample.month;
                    }
                }
            }
        } else if (rangeType == 5) {
            // An empty series gets no labels here, even in simple mode.
            if (!points.isEmpty()) {
                if (chart.model.simple) {
                    long time = AppUtils.nowMillis() - 94608000000L;
                    int spacing = (int) ((float) (chart.chartWidth / 5) * 1.1f);
                    for (int x = 0; x < 4; x++) {
                        xLabels.add((x + 1) * spacing);
                        textLabels.add(DateUtils.formatYear(time));
                        time += 31536000000L;
                    }
                } else {
                    // A label goes on each sample whose year exceeds the last labelled year, so
                    // the first year in the series gets none.
                    int lastYear = ((GraphData) points.get(0)).year;
                    Iterator<GraphData> iterator = points.iterator();
                    while (iterator.hasNext()) {
                        GraphData sample = iterator.next();
                        int year = sample.year;
                        if (year > lastYear) {
                            textLabels.add(DateUtils.formatYear(sample.timestamp * 1000L));
                            xLabels.add((int) sample.bounds.centerX());
                            lastYear = year;
                        }
                    }
                }
            }
        } else if (rangeType == 6) {
            // Simple mode counts years from a fixed first year to the current calendar year;
            // otherwise counting starts from the first sample's year. A count below one yields no
            // labels.
            if (!points.isEmpty() || chart.model.simple) {
                int firstYear = chart.model.simple ? 2011 : ((GraphData) points.get(0)).year;
                long now = AppUtils.nowMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(now);
                int lastYear = calendar.get(Calendar.YEAR);
                int years = lastYear - firstYear;
                int tickCount;
                if (years >= 1) {
                    tickCount = years;
                    // Halving stops once at most 8 ticks remain. The interval is years /
                    // tickCount, raised by one when it is odd and above 1: 13 years give 6 ticks 2
                    // apart, and 54 years give 6 ticks with 9 raised to 10.
                    while (tickCount > 8) {
                        tickCount /= 2;
                    }
                    int tickInterval = years / tickCount;
                    if (tickInterval != 1 && tickInterval % 2 == 1) {
                        tickInterval++;
                    }
                    if (chart.model.simple) {
                        // Ticks sit at multiples of chartWidth/(tickCount+1) × 1.1. Each year,
                        // counted back from the current one by tickInterval, is inserted at the
                        // front of the text list.
                        int spacing = (int) ((float) (chart.chartWidth / (tickCount + 1)) * 1.1f);
                        for (int x = 0; x < tickCount; ++x) {
                            int year = lastYear - x * tickInterval;
                            xLabels.add((x + 1) * spacing);
                            textLabels.add(0, String.valueOf(year));
                        }
                    } else {
                        // The newest sample's year becomes the anchor. Scanning backwards, the
                        // sample after the last one of the previous year opens the newest year and
                        // gets the first label.
                        lastYear = ((GraphData) points.get(points.size() - 1)).year;
                        for (int i = points.size() - 1; i >= 0; --i) {
                            if (((GraphData) points.get(i)).year == lastYear - 1) {
                                GraphData sample = (GraphData) points.get(i + 1);
                                textLabels.add(DateUtils.formatYear(sample.timestamp * 1000L));
                                xLabels.add((int) sample.bounds.centerX());
                                break;
                            }
                        }

                        // Walking back, the first match is the last sample of the year before the
                        // target, so the sample after it opens the year tickInterval years
                        // earlier. lastYear then moves to that year, so the next match is another
                        // interval back, and labels are added right to left.
                        for (int i = points.size() - 1; i >= 0; --i) {
                            if (((GraphData) points.get(i)).year == lastYear - tickInterval - 1) {
                                GraphData sample = (GraphData) points.get(i + 1);
                                lastYear = sample.year;
                                textLabels.add(DateUtils.formatYear(sample.timestamp * 1000L));
                                xLabels.add((int) sample.bounds.centerX());
                            }
                        }
                    }
                }
            }
        } else {
            // Granularity 3, and any value not matched above, lands here.
            if (chart.model.simple) {
                long time = AppUtils.nowMillis() - 6998400000L;
                int spacing = (int) ((float) (chart.chartWidth / 5) * 1.1f);
                for (int x = 0; x < 4; x++) {
                    xLabels.add((x + 1) * spacing);
                    textLabels.add(DateUtils.formatShortDate(time));
                    time += 1728000000L;
                }
            } else {
                // One label at each change of month, showing the locale's abbreviated month name.
                int lastMonth = points.isEmpty() ? -1 : ((GraphData) points.get(0)).month;
                Iterator<GraphData> iterator = points.iterator();
                while (iterator.hasNext()) {
                    GraphData sample = iterator.next();
                    if (sample.month != lastMonth) {
                        xLabels.add((int) sample.bounds.centerX());
                        Date date = DateUtils.sharedDate;
                        date.setTime(sample.timestamp * 1000L);
                        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMM");
                        if (pattern == null) {
                            pattern = "MMM";
                        }
                        textLabels.add(new SimpleDateFormat(pattern, Locale.getDefault()).format(date));
                        lastMonth = sample.month;
                    }
                }
            }
        }

        // Center each label on its tick and keep it inside the chart width
        for (int index = 0; index < xLabels.size(); ++index) {
            // Each offset centres its text on the tick. A negative offset becomes 1, and text
            // overflowing the right edge is pulled back to end 1 pixel inside: text 40 wide at
            // tick 10 starts at 1, and at tick 490 in a 500-wide chart it starts at 459.
            String text = (String) labels.get(index);
            int length = text.length();
            textPaint.getTextBounds(text, 0, length, textBounds);
            int tickX = (Integer) xLabels.get(index);
            int centeredX = tickX - textBounds.width() / 2;
            if (centeredX < 0) {
                centeredX = 1;
            }
            if (centeredX + textBounds.width() > chart.chartWidth) {
                centeredX = chart.chartWidth - textBounds.width() - 1;
            }
            offsets.add(centeredX);
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Bottom of the plot area, above the chart's bottom padding.
        int bottom = chart.height - chart.bottomPadding;
        // Ascent is negative, so the baseline sits 1.2 × |ascent| below bottom, capped so the
        // descent stays inside the height. With height 400, bottomPadding 40, ascent -20 and descent
        // 5, the baseline is 360 + 24 = 384, under the 395 cap.
        baseline = bottom - fontMetrics.ascent * 1.2f;
        float maxBaseline = chart.height - fontMetrics.descent;
        if (baseline > maxBaseline) {
            baseline = maxBaseline;
        }
    }
}
