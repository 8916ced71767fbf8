/*
 * Forwards before- and after-change text events to the owner's change listener, fetching that
 * listener anew on each event; onTextChanged keeps SimpleTextWatcher's behaviour.
 */
package unnamed;

import android.text.Editable;

public final class TextWatcherAdapter
extends SimpleTextWatcher {

    public final InputFieldHelper owner;

    public TextWatcherAdapter(InputFieldHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.owner.changeListener().onAfterChange();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.owner.changeListener().onBeforeChange();
    }
}
