package unnamed;

/** The application's foreground clock: the elapsedRealtime of the last foreground move, or -1. */
public final class SessionTimer {
    public long startedAt;
}
