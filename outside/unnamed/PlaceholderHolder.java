/*
 * Declares an empty final subclass of BaseCompat that adds no members.
 */
package unnamed;

public final class PlaceholderHolder extends BaseCompat {
}
