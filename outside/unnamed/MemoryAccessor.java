/*
 * Abstract base for raw memory access. It holds a platform Unsafe instance and checks by
 * reflection that the needed methods exist, while subclasses supply alignment, recipe merging,
 * arena registration, buffer resolution and typed reads and writes. Reads take the address before
 * the object; writes take the object first.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.List;

import sun.misc.Unsafe;

public abstract class MemoryAccessor {

    /**
     * Kept as Object and cast to Unsafe where it is used; null makes isAvailable report false.
     */
    public Object unsafe;

    /**
     * Checks that the held {@link Unsafe} instance exposes the methods needed for
     * raw access.
     *
     * @return true if all required methods are present, false otherwise
     */
    public boolean isAvailable() {
        Unsafe theUnsafe = (Unsafe) unsafe;
        if (theUnsafe == null)
            return false;
        // getMethod sees public methods only, so any missing one throws; every Throwable is logged
        // and becomes false rather than escaping.
        try {
            Class<?> unsafeClass = theUnsafe.getClass();
            unsafeClass.getMethod("objectFieldOffset", Field.class);
            unsafeClass.getMethod("arrayBaseOffset", Class.class);
            unsafeClass.getMethod("arrayIndexScale", Class.class);
            unsafeClass.getMethod("getInt", Object.class, long.class);
            unsafeClass.getMethod("putInt", Object.class, long.class, int.class);
            unsafeClass.getMethod("getLong", Object.class, long.class);
            unsafeClass.getMethod("putLong", Object.class, long.class,
                    long.class);
            unsafeClass.getMethod("getObject", Object.class, long.class);
            unsafeClass.getMethod("putObject", Object.class, long.class,
                    Object.class);
            // Reached only when all nine lookups succeed.
            return true;
        } catch (Throwable e) {
            Diagnostics.logWarning(e);
            return false;
        }
    }

    public abstract boolean isAligned();

    public abstract Recipe merge(
            Recipe recipe, List others);

    public abstract void register(Arena arena);

    public abstract void unregister(Arena arena);

    public abstract DataBuffer resolve(Arena arena, DataBuffer buf);

    public abstract boolean getBoolean(long baseAddress, Object arena);

    public abstract double getDouble(long baseAddress, Object arena);

    public abstract float getFloat(long baseAddress, Object arena);

    public abstract void putBoolean(Object buf, long baseAddress,
                                    boolean value);

    public abstract void putDouble(Object buf, long baseAddress, double value);

    public abstract void putFloat(Object buf, long baseAddress, float value);

    public abstract void putByte(Object buf, long baseAddress, byte value);
}
