/*
 * Pairs a name with a private monitor object and a volatile StoreHandle cache that starts null.
 */
package unnamed;

public final class KeyedLock {
    public final String name;
    public final Object lock;
    public volatile StoreHandle cachedValue;
    public KeyedLock(String name, VariantHolder variantHolder, ObjectFunction producer, TaskScope scope) {
        this.name = name;
        this.lock = new Object();
    }
}
