package unnamed;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The app's screens that are alive: each adds itself in onCreate and removes itself in onDestroy. */
public final class ActivityRegistry {
    public static final Set<Activity> activities = Collections.synchronizedSet(new HashSet<>());
}
