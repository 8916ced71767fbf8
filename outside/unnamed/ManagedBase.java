/*
 * Abstract base that constructs its AppConfig superclass with argument 0.
 */
package unnamed;

public abstract class ManagedBase extends AppConfig {
    protected ManagedBase() {
        super(0);
    }
}
