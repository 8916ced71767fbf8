/*
 * Keeps searchable items split into an active list and an inactive list, plus a queue of items
 * whose active flag changed. applyPending moves queued items into the list that matches their
 * flag, re-sorts with comparator and returns the items that moved; it does nothing while filtering
 * is set. filterItems matches a query against the items' stored normalized fields. The fixed
 * header, hint, warning and empty items use ids -2 to -6.
 */
package unnamed;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public final class SearchIndex {
    public boolean hintDismissed;
    public boolean filtering;
    public List filteredItems;
    public final ItemComparator comparator;
    public final ArrayList activeItems = new ArrayList<>();
    public final ArrayList inactiveItems = new ArrayList<>();
    public final LinkedHashSet pendingItems = new LinkedHashSet<>();
    public final SearchItem activeHeader;
    public final SearchItem inactiveHeader;
    public final SearchItem hintItem;
    public final SearchItem warningItem;
    public final SearchItem emptyItem;

    public SearchIndex(String activeTitle, String inactiveTitle, String hintText, String warningText) {
        comparator = new ItemComparator((byte) 1);
        activeHeader = new SearchItem(-2, activeTitle);
        inactiveHeader = new SearchItem(-3, inactiveTitle);
        hintItem = new SearchItem(-4, hintText);
        warningItem = new SearchItem(-5, warningText);
        emptyItem = new SearchItem(-6, "");
    }

    public static SearchResult filterItems(List list, CharSequence query) {
        // A null or blank query gives a result with empty strings and a null list, not an empty
        // list.
        String queryStr = query != null ? query.toString().trim() : "";
        if (queryStr.isEmpty()) {
            return new SearchResult("", "", null);
        }

        // Lower-cased and stripped of accents so that matching ignores diacritics.
        String normalizedQuery = Normalizer.normalize(queryStr.toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
        ArrayList filtered = new ArrayList<>();

        for (Object item : list) {
            SearchItem searchItem = (SearchItem) item;
            // The title (code and name) and the names (countries) are matched in the normalized
            // forms that the adapter stores, so case and accents are ignored on both sides.
            if (searchItem.normalizedTitle.contains(normalizedQuery)
                    || searchItem.normalizedNames.contains(normalizedQuery)) {
                filtered.add(searchItem);
            }
        }

        return new SearchResult(queryStr, normalizedQuery, Collections.unmodifiableList(filtered));
    }

    public final List applyPending(boolean prepend) {
        // While a search is shown, the queue is left untouched and nothing changes.
        if (filtering || pendingItems.isEmpty()) {
            return Collections.emptyList();
        }

        ArrayList changed = new ArrayList<>();

        for (Object item : pendingItems) {
            SearchItem searchItem = (SearchItem) item;
            // An item moves only if it is actually in the other list, so an item that is already
            // in place is not counted as changed.
            if (searchItem.active && inactiveItems.remove(searchItem)) {
                if (prepend) {
                    // Prepending inserts each item at index 0 in queue order, so with A queued
                    // before B the active list starts B, A. That order is kept because active
                    // items are not re-sorted in this mode.
                    activeItems.add(0, searchItem);
                } else {
                    activeItems.add(searchItem);
                }
                changed.add(searchItem);
            } else if (!searchItem.active && activeItems.remove(searchItem)) {
                inactiveItems.add(searchItem);
                changed.add(searchItem);
            }
        }

        pendingItems.clear();
        if (!prepend) {
            Collections.sort(activeItems, comparator);
        }

        // The inactive list is re-sorted in both modes.
        Collections.sort(inactiveItems, comparator);
        return changed;
    }

    public final List getAllItems() {
        // Active items come first, then inactive ones, in a read-only snapshot.
        ArrayList combined = new ArrayList<>(activeItems.size() + inactiveItems.size());
        combined.addAll(activeItems);
        combined.addAll(inactiveItems);
        return Collections.unmodifiableList(combined);
    }
}
