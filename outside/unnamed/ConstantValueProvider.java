/*
 * Every provide call returns the same stored object, whatever context is passed in, so repeated
 * calls yield one identical reference.
 */
package unnamed;

/**
 Always provides the value it was created with.
 */
public final class ConstantValueProvider implements ValueProvider {

    public final byte type;
    public final Object value;

    public ConstantValueProvider(Object value, byte type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Object provide(ValueContext unusedBuilder) {
        byte type = this.type;
        return value;
    }
}
