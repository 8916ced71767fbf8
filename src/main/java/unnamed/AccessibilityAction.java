package unnamed;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The accessibility actions of a sort row: kind 0 moves it up one place, kind 1 down one place.
 */
public final class AccessibilityAction implements AccessibilityViewCommand {
    public final CurrencySortAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final byte kind;

    public AccessibilityAction(CurrencySortAdapter adapter, RecyclerView.ViewHolder holder, byte kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        return adapter.moveByOffset(holder, kind == 0 ? -1 : 1);
    }
}
