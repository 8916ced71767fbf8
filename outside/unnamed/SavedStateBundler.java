/*
 * Supplies a saved-state Bundle in one of two modes, chosen by the constructor and kept in kind.
 * Mode 0 wraps a BaseActivity: saving notifies the activity and returns an empty Bundle. Mode 1
 * owns an insertion-ordered set and registers itself with the registry under the restarter key.
 * Its saveState writes that set as the "classes_to_restore" string list.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class SavedStateBundler implements SavedStateSource {
    public final byte kind;
    public final Object target;

    public SavedStateBundler(ReviewTaskFactory registry) {
        this.kind = 1;
        this.target = new LinkedHashSet();
        registry.registerProvider("androidx.savedstate.Restarter", this);
    }

    public SavedStateBundler(BaseActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    @Override
    public final Bundle saveState() {
        byte kind = this.kind;
        Object target = this.target;
        switch(kind) {
            case 0:
                Bundle bundle = new Bundle();
                ((BaseActivity)target).onStateSaved();
                return bundle;
            default:
                Bundle restoreBundle = ActionBarHelper.bundleOf(Arrays.copyOf(new rj0[0], 0));
                List classes = CollectionUtils.toList((LinkedHashSet)target);
                ArrayList classList;
                // putStringArrayList needs an ArrayList, so the list is copied only when toList
                // returned some other List type.
                if (classes instanceof ArrayList) {
                    classList = (ArrayList)classes;
                } else {
                    classList = new ArrayList(classes);
                }

                restoreBundle.putStringArrayList("classes_to_restore", classList);
                return restoreBundle;
        }
    }
}
