/*
 * Three enum constants with no fields or methods; only their names and order tell them apart.
 */
package unnamed;

public enum TelemetrySink {
    CRASHLYTICS,
    PERFORMANCE,
    MATT_SAYS_HI
}
