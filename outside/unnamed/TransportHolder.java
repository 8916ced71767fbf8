/*
 * Mutable holder for one ReportTransport reference, null until assigned.
 */
package unnamed;

public final class TransportHolder {
    public ReportTransport transport;
}
