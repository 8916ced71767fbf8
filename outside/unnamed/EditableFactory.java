/*
 * Editable factory that wraps new text in a WatcherEditable of editableClass once that field is
 * set, and returns the platform's default Editable while it is null.
 */
package unnamed;

import android.text.Editable;

public final class EditableFactory
extends Editable.Factory {

    public static Class editableClass = null;
    public static final Object LOCK = new Object();
    public static volatile EditableFactory instance = null;

    @Override
    public final Editable newEditable(CharSequence charSequence) {
        Class clazz = EditableFactory.editableClass;
        if (clazz != null) {
            return new WatcherEditable(clazz, charSequence);
        }
        return super.newEditable(charSequence);
    }
}
