/*
 * Lazily builds one shared AppInstance under a class lock; the volatile field lets later callers
 * return it without locking.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class AppInstance extends ActionBarHelper {

    /**
     * The singleton instance for {@link AppInstance}.
     */
    public static volatile AppInstance instance = null;

    /**
     * Returns the singleton instance of {@link AppInstance}.
     */
    public static AppInstance getInstance() {
        if (instance != null) return instance;

        synchronized (AppInstance.class) {
            // Tested again inside the lock, so two threads that both passed the first check still
            // create only one instance.
            if (instance == null) {
                AppInstance appInstance = new AppInstance();
                Executors.newFixedThreadPool(4, new CountingThreadFactory());
                instance = appInstance;
            }
        }
        return instance;
    }
}
