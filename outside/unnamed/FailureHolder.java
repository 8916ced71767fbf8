/*
 * Wraps a Throwable in an immutable holder; the constructor rejects null before storing it.
 */
package unnamed;

import java.util.Objects;

public final class FailureHolder {
    public final Throwable failure;

    static {
        new FailureHolder(new FailureException("Failure occurred while trying to finish a future."));
    }

    public FailureHolder(Throwable th) {
        Objects.requireNonNull(th);
        this.failure = th;
    }

}
