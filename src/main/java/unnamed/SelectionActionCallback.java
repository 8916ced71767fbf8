package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.norvivio.calculator.CalculatorEditText;

/**
 * The copy, cut and paste action mode of a calculator field: the field keeps the running mode,
 * so that the display can finish it when it replaces the text. The items themselves go to the
 * field's onTextContextMenuItem.
 */
public final class SelectionActionCallback implements ActionMode.Callback {
    public final CalculatorEditText field;

    public SelectionActionCallback(CalculatorEditText field) {
        this.field = field;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        field.actionMode = mode;
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        field.actionMode = null;
    }
}
