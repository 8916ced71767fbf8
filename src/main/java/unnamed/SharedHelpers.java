package unnamed;

import java.math.BigDecimal;

/**
 * Small number tests shared by the conversion code.
 */
public abstract class SharedHelpers {
    /** True for null and for any zero, whatever its scale (0, 0.00, 0E+3). */
    public static boolean isNullOrZero(BigDecimal value) {
        return value == null || value.signum() == 0;
    }
}
