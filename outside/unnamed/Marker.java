/*
 * Four shared Marker constants, each built with the same kind value 24 through AppConfig, so
 * nothing but instance identity separates them here.
 */
package unnamed;

public final class Marker
extends AppConfig {

    public static final Marker FIRST;
    public static final Marker SECOND;
    public static final Marker THIRD;
    public static final Marker FOURTH;

    static {
        FIRST = new Marker((byte)24);
        SECOND = new Marker((byte)24);
        THIRD = new Marker((byte)24);
        FOURTH = new Marker((byte)24);
    }

    public Marker(byte kind) {
        super(kind);
    }
}
