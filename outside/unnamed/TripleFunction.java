/*
 * Declares one three-argument function over Object values.
 */
package unnamed;

public interface TripleFunction extends u40 {
    Object apply(Object first, Object second, Object third);
}
