/*
 * Watches one path for files moved into it and forwards the path of each event to every registered
 * listener.
 */
package unnamed;

import android.os.FileObserver;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches the same event to multiple listeners.
 */
public final class FileEventDispatcher extends FileObserver {

    /**
     * A copy-on-write list lets listeners be added or removed while onEvent iterates, without
     * concurrent modification errors.
     */
    public final CopyOnWriteArrayList<PathListener> listeners =
            new CopyOnWriteArrayList<>();

    public FileEventDispatcher(String path) {
        super(path, FileObserver.MOVED_TO);
    }

    @Override
    public final void onEvent(int event, String path) {
        for (PathListener listener : listeners) {
            listener.onPathEvent(path);
        }
    }

    public static final Object lock = new Object();
    public static final LinkedHashMap<String, FileEventDispatcher> registry =
            new LinkedHashMap<>();

}
