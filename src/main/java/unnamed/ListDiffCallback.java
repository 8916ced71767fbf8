package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

/**
 * Compares two lists of rows (SearchItem) for DiffUtil. Rows are the same when type and code match;
 * their content is the same when what a row shows is unchanged. Kind 0: the all-currencies list
 * (title, names and check state); kind 1: the picker sheet (name and favourite star).
 */
public final class ListDiffCallback extends DiffUtil.Callback {
    public final List oldItems;
    public final List newItems;
    public final byte kind;

    public ListDiffCallback(List oldItems, List newItems, byte kind) {
        this.oldItems = oldItems;
        this.newItems = newItems;
        this.kind = kind;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        SearchItem a = (SearchItem) oldItems.get(oldPosition);
        SearchItem b = (SearchItem) newItems.get(newPosition);
        return a.type == b.type && Objects.equals(a.code, b.code);
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        SearchItem a = (SearchItem) oldItems.get(oldPosition);
        SearchItem b = (SearchItem) newItems.get(newPosition);
        boolean same = Objects.equals(a.title, b.title) && a.shown == b.shown;
        return kind == 1 ? same : same && a.active == b.active && Objects.equals(a.names, b.names);
    }
}
