/*
 * Untyped supplier whose one method, get, returns an Object.
 */
package unnamed;

public interface Supplier2 {
    Object get();
}
