/*
 * STAND-IN for the billing service's activity-result helper (billing can't be had here): it only
 * holds its kind; nothing is bought, and the remove-ads row stays hidden.
 */
package unnamed;

/**
 * The settings screen's helper for the purchase service's activity results (kind 26). Purchases
 * are not part of this build (no billing service, the remove-ads row stays hidden), so it holds
 * only its kind.
 */
public final class ActivityResultHelper {
    public final byte kind;

    public ActivityResultHelper(byte kind) {
        this.kind = kind;
    }
}
