/*
 * Pairs a name with a list of items, both set once at construction; the list reference is kept
 * exactly as passed, with no copy made.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamedList {
    public static final int ZERO = 0;
    public final String name;
    public final List items;
    static {
        Collections.unmodifiableList(new ArrayList());
    }
    public NamedList(String name, List items) {
        this.name = name;
        this.items = items;
    }
}
