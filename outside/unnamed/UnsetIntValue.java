/*
 * Provides a shared IntValue subclass instance, UNSET, that holds -1.
 */
package unnamed;

public final class UnsetIntValue extends IntValue {
    public static final UnsetIntValue UNSET = new UnsetIntValue(-1);

    public UnsetIntValue(int value) {
        super(value);
    }
}
