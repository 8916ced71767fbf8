/*
 * Wraps one value and hands equality, hashing and text to it, so two holders are equal exactly
 * when their values are equal.
 */
package unnamed;

public final class Holder {
    public static final Empty EMPTY;
    public final Object value;

    public Holder(Object value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Holder) {
            Holder holder = (Holder) other;
            Object otherValue = holder.value;
            return this.value.equals(otherValue);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        // ValueNode values print as themselves; any other value prints as "Value(x)".
        return this.value instanceof ValueNode ? ((ValueNode) this.value).toString() : "Value(" + this.value + ")";
    }

    static {
        // EMPTY is built once, when the class is first loaded.
        EMPTY = new Empty();
    }
}
