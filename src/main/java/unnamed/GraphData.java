package unnamed;

import android.graphics.RectF;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Calendar;

/**
 * One point of a rate graph: the time in seconds, the two currencies with their rates against the
 * server's common base as text, and the pair's rate computed from them. The calendar fields of the
 * time are taken in the local time zone; x, y and bounds are the point's place on the chart.
 */
public final class GraphData {
    public final long timestamp;
    public String baseCurrency;
    public String baseRateText;
    public String quoteCurrency;
    public String quoteRateText;
    /** Units of quoteCurrency for one baseCurrency; null until calculate finds both rates. */
    public BigDecimal value;
    public final int hour;
    public final int day;
    /** Calendar.DAY_OF_WEEK: 1 is Sunday, 6 Friday, 7 Saturday. */
    public final int dayOfWeek;
    public final int month;
    public final int year;
    public final String dayLabel;
    /** Set for points in the weekend, when markets are closed. */
    public boolean highlighted;
    public float x;
    public float y;
    public final RectF bounds = new RectF();

    public GraphData(long timestamp) {
        this.timestamp = timestamp;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000L);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        dayLabel = DateUtils.formatShortDate(timestamp * 1000L);
    }

    /**
     * The pair's rate is the quote rate divided by the base rate. A missing, unreadable or zero
     * rate leaves value null.
     */
    public void calculate() {
        value = null;
        try {
            BigDecimal base = new BigDecimal(baseRateText.trim());
            BigDecimal quote = new BigDecimal(quoteRateText.trim());
            if (base.signum() != 0) {
                value = quote.divide(base, MathContext.DECIMAL64);
            }
        } catch (NullPointerException | NumberFormatException e) {
            value = null;
        }
    }

    /**
     * Places the point on the chart: the points spread evenly over the chart width, and the value
     * between the first and the last tick maps onto the chart height.
     */
    public void updatePosition(GraphRenderer renderer, int index) {
        TickCalculator model = renderer.model;
        int count = model.rates.size();
        float step = count > 1 ? (float) renderer.chartWidth / (count - 1) : renderer.chartWidth;
        x = count > 1 ? index * step : renderer.chartWidth / 2.0f;
        float fraction = value.subtract(model.firstTick).floatValue() / model.offset.floatValue();
        y = renderer.bottom - fraction * renderer.chartHeight;
        bounds.set(x - step / 2.0f, renderer.topPadding, x + step / 2.0f, renderer.bottom);
    }
}
