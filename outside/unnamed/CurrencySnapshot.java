/*
 * Holds final copies of a CurrencyInfo's code, label, precision and enabled flag, so later changes
 * to that object do not reach it.
 */
package unnamed;

public final class CurrencySnapshot {
    public final String code;
    public final String label;
    public final int precision;
    public final boolean enabled;

    public CurrencySnapshot(CurrencyInfo c) {
        this.code = c.code;
        this.label = c.label;
        this.precision = c.precision;
        this.enabled = c.enabled;
    }
}
