package unnamed;

/** Process-wide flags: set once the zoom screen has been opened in this process. */
public final class AppFlags {
    public static boolean initialized;
    public static boolean enabled;

    private AppFlags() {
    }
}
