/*
 * Creates a value once, on the first getValue call, using double-checked locking on itself, and
 * then drops the initializer. toString reports the value without forcing its creation.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue implements Lazy, Serializable {
    public LazyInitializer initializer;
    public volatile Object value;

    private final Object lock;

    public LazyValue(LazyInitializer initializer) {
        this.initializer = initializer;
        value = JobKeys.UNINITIALIZED;

        lock = this;
    }

    @Override
    public final Object getValue() {
        Object obj = value;
        // Fast path: once the value is set, a volatile read is enough and no lock is taken.
        if (obj != JobKeys.UNINITIALIZED) {
            return obj;
        }

        else {
            synchronized (lock) {
                obj = value;
                if (obj != JobKeys.UNINITIALIZED) {
                    return obj;
                }

                else {
                    final LazyInitializer init = initializer;
                    init.getClass();
                    obj = init.create();

                    value = obj;
                    // Releasing the initializer lets it be collected, and from now on the stored
                    // value answers every call.
                    initializer = null;
                    return obj;
                }
            }
        }
    }

    @Override
    public final String toString() {
        return value != JobKeys.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
