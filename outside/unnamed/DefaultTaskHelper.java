/*
 * Final concrete subclass of TaskHelper that declares no members of its own.
 */
package unnamed;

public final class DefaultTaskHelper extends TaskHelper {
}
