/*
 * Produces a saved-state Bundle in one of four ways selected by kind, casting source to the
 * matching owner. Kind 0 captures an activity's result registry, kind 1 settles fragment state and
 * moves the lifecycle to ON_STOP, kind 2 delegates to a fragment manager, and any other kind
 * flushes a saved-state store's flows and providers into its values and bundles them.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class StateSaver implements SavedStateProvider {
    public final byte kind;
    public final Object source;
    public StateSaver(Object source, byte kind) {
        this.kind = kind;
        this.source = source;
    }
    @Override
    public final Bundle saveState() {
        byte kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0: {
                ComponentHostActivity activity = (HostFragmentActivity)source;
                Bundle bundle = new Bundle();
                ResultRegistry registry = activity.activityResultRegistry;
                HashMap keyToRequestCode = registry.keyToRequestCode;
                // values() and keySet() of the same unmodified HashMap iterate in matching order,
                // so entry i of the request-code list belongs to entry i of the key list.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList(keyToRequestCode.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList(keyToRequestCode.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList(registry.launchedKeys));
                // The pending-results bundle is cloned, so later puts or removes on the registry's
                // bundle don't alter what was saved.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle)registry.pendingResults.clone());
                return bundle;
            }
            case 1: {
                HostFragmentActivity activity = (CompatActivity)source;
                // repeat while the call still reports a change
                while (HostFragmentActivity.markStateNotSaved(((ActivityFragmentHost)activity.fragmentController.host).fragmentManager)) {
                }
                activity.lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                // Kind 1 stores no data of its own; it runs for its side effects and returns an
                // empty bundle.
                return new Bundle();
            }
            case 2: {
                return ((HostFragmentManager)source).saveAllState();
            }
            default: {
                SavedStateStore store = (SavedStateStore)source;
                for (Map.Entry entry : (Set<Map.Entry>)MapUtils.toMap((LinkedHashMap)store.flows).entrySet()) {
                    String key = (String)entry.getKey();
                    MutableFlowState value = (MutableFlowState)entry.getValue();
                    FlowMarker nullMarker = FlowSymbols.NULL;
                    // The flow's current value is read straight from its state field with a
                    // volatile read; the NULL marker stands for a stored null and is turned back
                    // into null.
                    Object current = UnsafeHolder.unsafe.getObjectVolatile(value, MutableFlowState.stateOffset);
                    if (current == nullMarker) {
                        current = null;
                    }
                    store.putValue(current, key);
                }
                // Flows and providers are written through putValue before the regular map is read,
                // so anything putValue places there reaches the bundle.
                for (Map.Entry entry : (Set<Map.Entry>)MapUtils.toMap((LinkedHashMap)store.providers).entrySet()) {
                    String key = (String)entry.getKey();
                    store.putValue(((SavedStateProvider)entry.getValue()).saveState(), key);
                }
                LinkedHashMap regular = (LinkedHashMap)store.regular;
                KeyValuePair[] pairs;
                // An empty map yields an empty array; otherwise each entry becomes a pair in map
                // order, e.g. "a" to 1 and "b" to 2 give ("a", 1) and ("b", 2).
                if (regular.isEmpty()) {
                    pairs = new KeyValuePair[0];
                } else {
                    ArrayList list = new ArrayList(regular.size());
                    for (Map.Entry entry : (Set<Map.Entry>)regular.entrySet()) {
                        String key = (String)entry.getKey();
                        Object value = entry.getValue();
                        list.add(new KeyValuePair(key, value));
                    }
                    pairs = (KeyValuePair[])list.toArray(new KeyValuePair[0]);
                }
                return DimenUtils.bundleOf(Arrays.copyOf(pairs, pairs.length));
            }
        }
    }
}
