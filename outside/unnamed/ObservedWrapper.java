/*
 * Passes its observed context to the base constructor and adds nothing else.
 */
package unnamed;

public final class ObservedWrapper extends ViewHolderBase {

    public ObservedWrapper(ObservedContext baseContext) { super(baseContext); }
}
