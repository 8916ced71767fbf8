/*
 * Builds a back-invocation callback from four collaborators and throws NullPointerException for
 * any null argument before constructing anything. One shared instance serves all callers.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

/**
 Creates back invocation callbacks.
 */
public final class BackCallbackFactory {

    public static final BackCallbackFactory INSTANCE
            = new BackCallbackFactory();

    public final OnBackInvokedCallback createCallback(
            PathListener isDrawerOpen,
            PathListener isDrawerOpenOnEnd,
            LazyInitializer processBackCallback,
            LazyInitializer shouldClose
    ) {
        // Each argument is checked on its own, so the first null in parameter order raises the
        // exception and no callback is created.
        if (isDrawerOpen == null) {
            throw new NullPointerException();
        }
        if (isDrawerOpenOnEnd == null) {
            throw new NullPointerException();
        }
        if (processBackCallback == null) {
            throw new NullPointerException();
        }
        if (shouldClose == null) {
            throw new NullPointerException();
        }
        return new BackCallback(
                isDrawerOpen,
                isDrawerOpenOnEnd,
                processBackCallback,
                shouldClose
        );
    }
}
