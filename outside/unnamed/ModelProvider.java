/*
 * Declares a single provide method returning a CoroutineContextRef.
 */
package unnamed;

public interface ModelProvider {
    CoroutineContextRef provide();
}
