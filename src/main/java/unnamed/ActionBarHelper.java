package unnamed;

import android.content.SharedPreferences;

/** Static state shared by the graph views: the saved device speed and its preferences. */
public final class ActionBarHelper {
    /** "saved_graph_values", opened by the first graph view. */
    public static SharedPreferences speedPrefs;
    /** -1 while unknown, then 0 for a slow load and 1 for a fast one. */
    public static int deviceSpeed = -1;

    private ActionBarHelper() {
    }
}
