/*
 * Computes the value-axis ticks for a rate chart. `update` stores the series settings and may
 * append the latest rate. It then finds the min, max and range over the series plus the reference
 * close rate, and flags weekend points. Next it picks a step, first tick and last tick, and calls
 * `buildTicks` to turn them into label strings. `buildTicks` needs `firstTick`, `lastTick` and
 * `step` already set, and `ready` becomes true only after the labels are built.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;

public final class TickCalculator {
    public BigDecimal firstTick;
    public BigDecimal lastTick;
    public BigDecimal step;
    public final GraphSettings owner;
    public final ArrayList labels;
    public boolean isLayoutValid = false;
    public boolean ready = false;
    public String name;
    public String unit;
    public int kind;
    public ArrayList rates;
    public GraphData rate;
    public boolean stale;
    public boolean simple;
    public long timestamp;
    public int stepScale;
    public boolean adjusted;
    public BigDecimal offset;
    public BigDecimal minRate;
    public BigDecimal maxRate;
    public BigDecimal range;
    /**
     * These constants are used only for comparisons against tick and rate values.
     */
    public final BigDecimal one = new BigDecimal("1");
    public final BigDecimal zero = new BigDecimal("0");

    public TickCalculator(final GraphSettings owner) {
        this.owner = owner;
        this.labels = new ArrayList();
    }

    /**
     * The value is stripped of trailing zeros before its plain form is read, so 0.250 gives "0.25"
     * and returns 2. For 100, stripping gives 1E+2 but the plain form is "100", so it returns 0.
     * Zero is mapped to plain 0 and returns 0.
     */
    public static int decimalPlaces(final BigDecimal value) {
        final String plain = (value.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : value.stripTrailingZeros()).toPlainString();
        final int index = plain.indexOf(".");
        return (index < 0) ? 0 : (plain.length() - index - 1);
    }

    /**
     * Labels run from `firstTick` to `lastTick` inclusive. Each tick is rounded to the step's
     * decimal places before it is formatted and before the next step is added, so no extra digits
     * build up. The step must be positive or the loop never ends.
     */
    public final void buildTicks() {
        BigDecimal tick = new BigDecimal(this.firstTick.toPlainString());
        this.stepScale = decimalPlaces(this.step);
        while (tick.compareTo(this.lastTick) <= 0) {
            final BigDecimal scaled = tick.setScale(this.stepScale, RoundingMode.HALF_UP);
            final String label = AppUtils.formatDecimal(scaled);
            this.labels.add(label);
            tick = scaled.add(this.step);
        }
    }


    /**
     * When `ColorHolder.isScaled` accepts the value, the result is the scale minus one. Otherwise
     * it counts the multiplications by ten needed to reach at least one, minus one. For 0.004:
     * 0.04, 0.4, 4 gives n=3 and returns 2, the zeros after the point. A value of one or more
     * returns -1. On that path the value must be positive, or the loop never ends.
     */
    public final int leadingZeros(final BigDecimal value) {
        BigDecimal scaled = new BigDecimal(value.toPlainString());
        final BigDecimal ten = new BigDecimal("10");
        if (ColorHolder.isScaled(scaled)) {
            return scaled.scale() - 1;
        }
        int n = 0;
        while (scaled.compareTo(this.one) < 0) {
            scaled = scaled.multiply(ten);
            ++n;
        }
        return n - 1;
    }

    public final void update(final String name, final String unit, final int kind, final ArrayList rates, final boolean stale, final boolean simple, final long timestamp, final GraphData latestRate, final GraphData previousClose) {
        this.name = name;
        this.unit = unit;
        this.kind = kind;
        this.rates = rates;
        this.stale = stale;
        this.simple = simple;
        this.timestamp = timestamp;
        // Drives the multiplier cycle that grows the step candidate further down.
        int stepIndex = 0;
        GraphData closeRate;
        // previousClose is used when given. Otherwise the first entry of rates is used, or null when
        // rates is empty.
        if ((closeRate = previousClose) == null) {
            if (rates.isEmpty()) {
                closeRate = null;
            } else {
                closeRate = (GraphData) rates.get(0);
            }
        }
        this.rate = closeRate;
        long lastTime;
        if (rates.isEmpty()) {
            // With no entries, any latest rate counts as newer.
            lastTime = Long.MIN_VALUE;
        } else {
            lastTime = ((GraphData) rates.get(rates.size() - 1)).timestamp;
        }
        if (latestRate != null) {
            final long rateTime = latestRate.timestamp;
            if (!stale) {
                final BigDecimal value = latestRate.value;
                // A rate is appended only if its value is positive, it is newer than the last
                // entry, and stale is false.
                if (value != null && value.signum() > 0 && rateTime > lastTime) {
                    rates.add(latestRate);
                    // The stored timestamp follows the appended rate.
                    this.timestamp = rateTime;
                    "add latest rate: ".concat(ColorHolder.formatTime(rateTime) + ": " + latestRate.baseCurrency + "/" + latestRate.quoteCurrency + ": " + latestRate.value.toPlainString());
                }
            }
        }
        // The reference rate joins the list only for the min/max scan and the highlighting, and is
        // removed again further down.
        boolean addedForScan = false;
        if (this.rate != null && !rates.contains(this.rate)) {
            addedForScan = true;
        }
        if (addedForScan) {
            rates.add(this.rate);
        }
        if (!this.rates.isEmpty()) {
            // Min and max start from the first entry. If the list is empty, they keep the values
            // from the previous update.
            this.maxRate = (this.minRate = ((GraphData) this.rates.get(0)).value);
            for (int size = this.rates.size(), i = 0; i < size; ++i) {
                final GraphData point = (GraphData) this.rates.get(i);
                if (point.value.compareTo(this.minRate) < 0) {
                    this.minRate = point.value;
                }
                if (point.value.compareTo(this.maxRate) > 0) {
                    this.maxRate = point.value;
                }
            }
            final BigDecimal minRate = this.minRate;
            // Trailing zeros are stripped so later scale-based maths sees the shortest form; zero
            // becomes plain 0 at scale 0.
            this.minRate = ((minRate.signum() == 0) ? new BigDecimal(BigInteger.ZERO, 0) : minRate.stripTrailingZeros());
            final BigDecimal maxRate = this.maxRate;
            this.maxRate = ((maxRate.signum() == 0) ? new BigDecimal(BigInteger.ZERO, 0) : maxRate.stripTrailingZeros());
            final BigDecimal range = this.maxRate.subtract(this.minRate);
            this.range = ((range.signum() == 0) ? new BigDecimal(BigInteger.ZERO, 0) : range.stripTrailingZeros());
        }
        this.adjusted = false;
        this.owner.getClass();
        // Highlighting runs only for non-simple charts of kind 0 or 1. Points on other days keep
        // their existing flag.
        if ((!this.simple) && (!this.rates.isEmpty())) {
            if (this.kind == 1 || this.kind == 0) {
                final int count = this.rates.size();
                int j = 0;
                while (j < count) {
                    final GraphData dayPoint = (GraphData) this.rates.get(j);
                    ++j;
                    final int dayOfWeek = dayPoint.dayOfWeek;
                    if (dayOfWeek != 6 && dayOfWeek != 7 && dayOfWeek != 1) {
                        continue;
                    }
                    // Friday (6) is highlighted from hour 18 on, Sunday (1) only before hour 15, and
                    // Saturday (7) always. Any highlight sets adjusted.
                    if (dayOfWeek == 6 && dayPoint.hour < 18) {
                        dayPoint.highlighted = false;
                    } else if (dayOfWeek == 1 && dayPoint.hour >= 15) {
                        dayPoint.highlighted = false;
                    } else {
                        dayPoint.highlighted = true;
                        this.adjusted = true;
                    }
                }
            }
        }
        if (addedForScan) {
            // `remove(Object)` drops the first equal element, returning the caller's list to its
            // earlier contents.
            rates.remove(this.rate);
        }
        // The series is flat, so there is no range to divide. A fixed window is built around the
        // value instead.
        if (this.maxRate.compareTo(this.minRate) == 0) {
            if (this.maxRate.compareTo(this.one) == 0) {
                this.lastTick = new BigDecimal("2");
                this.firstTick = new BigDecimal("0");
                this.offset = new BigDecimal("2");
                this.step = new BigDecimal("0.5");
            }
            else if (this.maxRate.compareTo(this.one) < 0) {
                // The step is one unit at the value's first significant digit. For 0.0042
                // (`isScaled` false), `leadingZeros` gives 2 and the step is 0.001. `lastTick`
                // climbs to 0.005, plus one step gives 0.006. `firstTick` then steps down four
                // times to 0.002, so `offset` is 0.004.
                final int zeros = this.leadingZeros(this.maxRate);
                final StringBuilder sb = new StringBuilder("0.");

                for (int k = 0; k < zeros; ++k) {
                    sb.append('0');
                }
                sb.append('1');
                this.step = new BigDecimal(sb.toString());
                this.lastTick = new BigDecimal(0);
                while (this.lastTick.compareTo(this.maxRate) < 0) {
                    this.lastTick = this.lastTick.add(this.step);
                }
                this.lastTick = this.lastTick.add(this.step);
                this.firstTick = new BigDecimal(this.lastTick.toPlainString());
                int stepsDown = 4;
                while (this.firstTick.compareTo(this.zero) > 0 && stepsDown > 0) {
                    this.firstTick = this.firstTick.subtract(this.step);
                    --stepsDown;
                }
                this.offset = this.lastTick.subtract(this.firstTick);
            }
            else {
                // The axis spans one unit centred on the rounded value in quarter steps: 3.2
                // rounds to 3, giving 2.5 to 3.5. For 2.5, rounding gives 3 and the first tick 2.5
                // equals the value. Both ends then drop by 0.5, giving 2.0 to 3.0.
                this.step = new BigDecimal("0.25");
                this.lastTick = this.maxRate.setScale(0, RoundingMode.HALF_UP).add(new BigDecimal("0.5"));
                this.firstTick = this.lastTick.subtract(new BigDecimal("1"));
                if (this.firstTick.compareTo(this.maxRate) == 0) {
                    this.firstTick = this.firstTick.subtract(this.step.multiply(new BigDecimal("2")));
                    this.lastTick = this.lastTick.subtract(this.step.multiply(new BigDecimal("2")));
                }
                this.offset = this.lastTick.subtract(this.firstTick);
            }
            // The flat cases finish here and skip the range-based step search.
            this.buildTicks();
            this.ready = true;
            return;
        }
        // `target` is a sixth of the range. For a range of 0.012 it is 0.002.
        final BigDecimal target = ColorHolder.divide(this.range, new BigDecimal("6"));
        // Under the same rule as above, 0.002 gives 2 zeros, so the candidate starts at 0.001. A
        // target of one or more gives -1, so no zeros are added and the candidate starts at 0.1.
        final int zeros = this.leadingZeros(target);
        final StringBuilder sb = new StringBuilder("0.");
        for (int k = 0; k < zeros; ++k) {
            sb.append("0");
        }
        sb.append("1");
        BigDecimal candidate = new BigDecimal(sb.toString());
        final BigDecimal two = new BigDecimal("2");
        final BigDecimal oneAndQuarter = new BigDecimal("1.25");
        // Grow the step through the 1, 2, 2.5, 5 sequence until it exceeds a sixth of the range
        while (candidate.compareTo(target) <= 0) {
            // With target 0.002, the candidate goes 0.001 ×2 = 0.002 (still not above), then ×1.25
            // = 0.0025, and the loop stops.
            final int phase = stepIndex % 4;
            if (phase == 0) {
                candidate = candidate.multiply(two);
            }
            if (phase == 1) {
                candidate = candidate.multiply(oneAndQuarter);
            }
            if (phase == 2) {
                candidate = candidate.multiply(two);
            }
            if (phase == 3) {
                candidate = candidate.multiply(two);
            }
            ++stepIndex;
        }
        this.step = candidate;
        final int scale = decimalPlaces(candidate);
        // `divideToIntegralValue` truncates, so this is the largest step multiple not above a
        // positive min. For min 1.2345 and step 0.0025: 493.8 truncates to 493, giving 1.2325. A
        // min lying exactly on a multiple is moved one step lower.
        this.firstTick = this.minRate.divideToIntegralValue(this.step).multiply(this.step);
        if (this.firstTick.compareTo(this.minRate) == 0) {
            this.firstTick = this.firstTick.subtract(this.step);
        }
        this.firstTick = this.firstTick.setScale(scale, RoundingMode.HALF_UP);
        // Ticks never go below zero.
        if (this.firstTick.compareTo(this.zero) < 0) {
            this.firstTick = new BigDecimal("0");
        }
        this.lastTick = new BigDecimal(this.firstTick.toPlainString());
        // The loop stops at the first multiple strictly above the max, so a max on a multiple
        // still gets a tick above it. For max 1.2465 from 1.2325 this gives 1.2475, six steps up.
        while (this.lastTick.compareTo(this.maxRate) <= 0) {
            this.lastTick = this.lastTick.add(this.step);
        }
        this.lastTick = this.lastTick.setScale(scale, RoundingMode.HALF_UP);
        // `offset` is the full axis span, 0.015 in the example above.
        this.offset = this.lastTick.subtract(this.firstTick);
        this.buildTicks();
        this.ready = true;
    }
}
