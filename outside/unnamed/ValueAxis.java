/*
 * Computes a value axis for a chart of rates: configure stores the rate series, may append a newer
 * requested rate, and marks certain rates as enabled. It then gets the minimum and maximum of all
 * rates and the reference rate through expandBounds. From those bounds it picks a tick step, the
 * first and last tick, and formatted grid-line labels. orderOfMagnitude and countDecimals turn
 * steps into decimal positions. configure must run before the tick fields, decimals or gridLines
 * are read; built is set once it finishes.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;

public final class ValueAxis
{
    /**
     * Per-instance constants used for comparisons in the tick calculation.
     */
    public final BigDecimal one = new BigDecimal("1");
    public final BigDecimal zero = new BigDecimal("0");
    public String label;
    public String code;
    public int mode;
    public boolean manual;
    public ArrayList rates;
    public RateInfo latestRate;
    public boolean fixed;
    public long latestTime;
    public BigDecimal minValue;
    public BigDecimal maxValue;
    public BigDecimal span;
    public BigDecimal step;
    public BigDecimal firstTick;
    public BigDecimal lastTick;
    public BigDecimal tickSpan;
    public boolean flagged;
    public int decimals;
    public boolean built = false;
    public boolean pending = false;
    public final AxisOwner owner;
    /**
     * Formatted tick labels from firstTick to lastTick inclusive; rebuilt in place on each
     * configure that reaches the tick stage.
     */
    public final ArrayList gridLines;

    public ValueAxis(AxisOwner owner)
    {
        this.owner = owner;
        gridLines = new ArrayList();
    }

    /**
     * Counts digits after the decimal point once trailing zeros are removed, so 0.250 gives 2 and
     * 100 gives 0 because toPlainString avoids exponent form; zero is rebuilt with scale 0 and
     * gives 0.
     */
    public static int countDecimals(BigDecimal value)
    {
        if (value.signum() == 0) {
            value = new BigDecimal(BigInteger.ZERO, 0);
        } else {
            value = value.stripTrailingZeros();
        }
        String s = value.toPlainString();
        int a = s.indexOf(".");
        if (a < 0) {
            return 0;
        }
        return s.length() - a - 1;
    }

    /**
     * Outside the exact-scale case, multiplies by ten until the value reaches one and returns the
     * count minus one, so 0.004 gives 2 and any value of one or more gives -1.
     */
    public final int orderOfMagnitude(BigDecimal value)
    {
        BigDecimal w = new BigDecimal(value.toPlainString());
        BigDecimal bigTen = new BigDecimal("10");
        if (NumberUtils.hasExactScale(w)) {
            return w.scale() - 1;
        } else {
            int pow = 0;
            while (w.compareTo(one) < 0) {
                w = w.multiply(bigTen);
                pow++;
            }
            pow--;
            return pow;
        }
    }

    public final void configure(String label, String code, int mode, ArrayList rates, boolean fixed, boolean manual, long latestTime, RateInfo lastReqRate, RateInfo referenceRate)
    {
        this.label = label;
        this.code = code;
        this.mode = mode;
        this.rates = rates;
        this.fixed = fixed;
        this.manual = manual;
        this.latestTime = latestTime;
        // The reference rate wins over the first rate in the series as the latest rate.
        latestRate = referenceRate != null ? referenceRate : (!rates.isEmpty() ? (RateInfo)rates.get(0) : null);
        // With an empty series the smallest long is used, so any requested rate counts as newer.
        long lastTime = !rates.isEmpty() ? ((RateInfo)rates.get(rates.size() - 1)).time : 0x8000000000000000L;
        // A requested rate is appended to the caller's list only when the axis is not fixed, its
        // rate is positive and it is later than the last rate.
        if (lastReqRate != null && !fixed) {
            long lastReqTime = lastReqRate.time;
            if (lastReqRate.rate != null && lastReqRate.rate.signum() > 0 && lastReqTime > lastTime) {
                rates.add(lastReqRate);
                this.latestTime = lastReqTime;
                // log message is built but never emitted
                (new StringBuilder()).append("add latest rate: ").append(NumberUtils.formatTime(lastReqTime)).append(": ").append(lastReqRate.base).append("/").append(lastReqRate.quote).append(": ").append(lastReqRate.rate.toPlainString()).toString();
            }
        }
        // the reference rate takes part in the flagging pass only temporarily
        boolean referenceRateAdded = false;
        // Adding the reference rate lets the flagging pass below reach it; it is removed again
        // before the bounds are taken from the series.
        if (referenceRate != null && !rates.contains(referenceRate)) {
            referenceRateAdded = true;
        }
        if (referenceRateAdded) {
            rates.add(referenceRate);
        }
        flagged = false;
        // Only kinds 6, 7 and 1 are touched: kind 6 below precision 18 and kind 1 at precision 15
        // or more are disabled, all others of these kinds are enabled and set flagged. Other kinds
        // keep their enabled value.
        if (!manual && !this.rates.isEmpty() && (mode == 1 || mode == 0)) {
            ArrayList list = this.rates;
            for (int i = 0; i < list.size(); i++) {
                RateInfo rateInfo = (RateInfo)list.get(i);
                if (rateInfo.kind == 6 || rateInfo.kind == 7 || rateInfo.kind == 1) {
                    if (rateInfo.kind == 6 && rateInfo.precision < 18) {
                        rateInfo.enabled = false;
                    } else if (rateInfo.kind == 1 && rateInfo.precision >= 15) {
                        rateInfo.enabled = false;
                    } else {
                        rateInfo.enabled = true;
                        flagged = true;
                    }
                }
            }

        }
        if (referenceRateAdded) {
            rates.remove(referenceRate);
        }
        boolean hasReferenceRate = latestRate != null && latestRate.rate != null;
        // The bounds are reset and rebuilt only here, so with no rates and no reference rate they
        // keep whatever an earlier call left.
        if (!this.rates.isEmpty() || hasReferenceRate) {
            minValue = null;
            maxValue = null;
            ArrayList rates1 = this.rates;
            for (int k = 0; k < rates1.size(); k++) {
                RateInfo rateInfo1 = (RateInfo)rates1.get(k);
                expandBounds(rateInfo1.rate);
            }

            if (hasReferenceRate) {
                expandBounds(latestRate.rate);
            }
            // Trailing zeros are stripped so later scale and decimal counts see 1.4 rather than
            // 1.40; zero is rebuilt with scale 0.
            minValue = minValue.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : minValue.stripTrailingZeros();
            maxValue = maxValue.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : maxValue.stripTrailingZeros();
            span = maxValue.subtract(minValue);
            span = span.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : span.stripTrailingZeros();
        }
        // Without bounds the step, ticks and grid lines are left unchanged.
        if (minValue == null || maxValue == null) {
            built = true;
            return;
        }
        if (maxValue.compareTo(minValue) != 0) {
            // The step is aimed at roughly six intervals across the span.
            BigDecimal divisor = NumberUtils.divide(span, new BigDecimal("6"));
            int pow = orderOfMagnitude(divisor);
            StringBuilder sb = new StringBuilder("0.");
            for (int l = 0; l < pow; l++) {
                sb.append("0");
            }

            sb.append("1");
            BigDecimal value = new BigDecimal(sb.toString());
            BigDecimal bigTwo = new BigDecimal("2");
            BigDecimal bigFive = new BigDecimal("1.25");
            // grow the step through a 1-2-2.5-5-10 sequence until it exceeds a sixth of the span
            for (int i1 = 0; value.compareTo(divisor) <= 0; i1++) {
                int i2 = i1 % 4;
                if (i2 == 0) value = value.multiply(bigTwo);
                if (i2 == 1) value = value.multiply(bigFive);
                if (i2 == 2) value = value.multiply(bigTwo);
                if (i2 == 3) value = value.multiply(bigTwo);
            }

            step = value;
            decimals = countDecimals(step);
            // Rounds the minimum down to a multiple of the step; a minimum on a multiple moves one
            // step lower so it is never on the edge. With minimum 1.1 and step 0.10 this gives
            // 1.00.
            firstTick = minValue.divideToIntegralValue(step).multiply(step);
            if (firstTick.compareTo(minValue) == 0) {
                firstTick = firstTick.subtract(step);
            }
            firstTick = firstTick.setScale(decimals, RoundingMode.HALF_UP);
            // A negative first tick is clamped to zero.
            if (firstTick.compareTo(zero) < 0) {
                firstTick = new BigDecimal("0");
            }
            lastTick = new BigDecimal(firstTick.toPlainString());
            // lastTick becomes the first step above the maximum: from 1.0 with maximum 1.4 it
            // stops at 1.5.
            for (; lastTick.compareTo(maxValue) <= 0; lastTick = lastTick.add(step));
            lastTick = lastTick.setScale(decimals, RoundingMode.HALF_UP);
            tickSpan = lastTick.subtract(firstTick);
        } else if (maxValue.compareTo(one) == 0) {
            lastTick = new BigDecimal("2");
            firstTick = new BigDecimal("0");
            tickSpan = new BigDecimal("2");
            step = new BigDecimal("0.5");
        } else if (maxValue.compareTo(one) < 0) {
            int order = orderOfMagnitude(maxValue);
            StringBuilder sb1 = new StringBuilder("0.");
            for (int n = 0; n < order; n++) {
                sb1.append('0');
            }

            sb1.append('1');
            step = new BigDecimal(sb1.toString());
            lastTick = new BigDecimal(0);
            // Counts up from zero to the first multiple at or above the maximum, then adds one
            // more step.
            for (; lastTick.compareTo(maxValue) < 0; lastTick = lastTick.add(step));
            lastTick = lastTick.add(step);
            firstTick = new BigDecimal(lastTick.toPlainString());
            byte minimumSteps;
            // Steps down at most four times, stopping once zero is reached.
            for (minimumSteps = 4; firstTick.compareTo(zero) > 0 && minimumSteps > 0; minimumSteps--) {
                firstTick = firstTick.subtract(step);
            }

            tickSpan = lastTick.subtract(firstTick);
        } else {
            step = new BigDecimal("0.25");
            // Equal bounds above one: rounding 3.2 gives a 2.5 to 3.5 axis in quarter steps; for
            // 2.5, rounding up gives first tick 2.5, equal to the maximum, so both ends drop by
            // 0.5 to 2.0 and 3.0.
            lastTick = maxValue.setScale(0, RoundingMode.HALF_UP).add(new BigDecimal("0.5"));
            firstTick = lastTick.subtract(new BigDecimal("1"));
            if (firstTick.compareTo(maxValue) == 0) {
                firstTick = firstTick.subtract(step.multiply(new BigDecimal("2")));
                lastTick = lastTick.subtract(step.multiply(new BigDecimal("2")));
            }
            tickSpan = lastTick.subtract(firstTick);
        }
        ArrayList grid = gridLines;
        grid.clear();
        BigDecimal a = new BigDecimal(firstTick.toPlainString());
        // Recomputed because the equal-bounds branches do not set decimals.
        decimals = countDecimals(step);
        for (; a.compareTo(lastTick) <= 0; a = a.add(step)) {
            // Rescaling to the step's decimals keeps labels such as 1.0 and 1.1 at the same width.
            a = a.setScale(decimals, RoundingMode.HALF_UP);
            grid.add(NumberUtils.format(a));
        }

        built = true;
    }

    /**
     * A null minimum or maximum means unset, so the first value passed sets both.
     */
    public final void expandBounds(BigDecimal d)
    {
        if (minValue == null || d.compareTo(minValue) < 0) {
            minValue = d;
        }
        if (maxValue == null || d.compareTo(maxValue) > 0) {
            maxValue = d;
        }
    }
}
