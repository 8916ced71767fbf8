package unnamed;

import java.util.Comparator;

/**
 * Alphabetical order by currency code, ignoring case. Kind 0 compares CurrencyInfo entries, kind 1
 * the list rows (SearchItem).
 */
public final class ItemComparator implements Comparator {
    public final byte kind;

    public ItemComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        String first = kind == 0 ? ((CurrencyInfo) a).code : ((SearchItem) a).code;
        String second = kind == 0 ? ((CurrencyInfo) b).code : ((SearchItem) b).code;
        return first.compareToIgnoreCase(second);
    }
}
