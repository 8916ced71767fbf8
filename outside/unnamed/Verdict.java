/*
 * Immutable outcome that holds a success flag and an optional error, with shared success and
 * failure instances that stay null when BaseCompat.disabled is set.
 */
package unnamed;

public final class Verdict {
    public static Verdict failedVerdict;
    public static Verdict successVerdict;
    public final boolean succeeded;
    public final Throwable error;

    static {
        if (BaseCompat.disabled) {
            failedVerdict = null;
            successVerdict = null;
        } else {
            failedVerdict = new Verdict(null, false);
            successVerdict = new Verdict(null, true);
        }
    }

    public Verdict(Throwable thr, boolean rslt) {
        succeeded = rslt;
        error = thr;
    }
}
