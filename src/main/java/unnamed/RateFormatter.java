package unnamed;

import java.math.BigDecimal;

/** Turns a rate read from a normalized currency's file into the rate of the unit asked for. */
public final class RateFormatter {
    private RateFormatter() {
    }

    /** Null when rawCode is null (nothing was normalized) or the rate can't be read. */
    public static String normalize(String rate, String rawCode) {
        if (rawCode == null) {
            return null;
        }
        BigDecimal value;
        try {
            value = new BigDecimal(rate.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        BigDecimal result = "GBX".equals(rawCode)
                ? value.multiply(new BigDecimal(100))
                : AppUtils.convertLegacyUnit(rawCode, null, value, null, null, null);
        if (result == null) {
            result = AppUtils.convertPreciousMetal(rawCode, value, value, value, value);
        }
        return result == null ? null : result.toPlainString();
    }
}
