package unnamed;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Items are split into active and inactive lists. Queued toggles wait in pendingItems until
 * applyPending runs.
 */
public final class SearchIndex {
    public boolean isFinished;
    public boolean isRestored;
    public List extraItems;
    public final CurrencyComparator comparator;
    public final ArrayList activeItems = new ArrayList<>();
    public final ArrayList inactiveItems = new ArrayList<>();
    public final LinkedHashSet pendingItems = new LinkedHashSet<>();
    public final SearchItem fixedItem1;
    public final SearchItem fixedItem2;
    public final SearchItem fixedItem3;
    public final SearchItem fixedItem4;
    public final SearchItem fixedItem5;

    public SearchIndex(String label1, String label2, String label3, String label4) {
        comparator = new CurrencyComparator((byte) 1);
        // The fixed items carry the ids -2 to -6.
        fixedItem1 = new SearchItem(-2, label1);
        fixedItem2 = new SearchItem(-3, label2);
        fixedItem3 = new SearchItem(-4, label3);
        fixedItem4 = new SearchItem(-5, label4);
        fixedItem5 = new SearchItem(-6, "");
    }

    public static EdgeToEdgeHelper filterItems(List list, CharSequence query) {
        String queryStr = query != null ? query.toString().trim() : "";
        // A null or blank query returns a result whose list is null, not empty.
        if (queryStr.isEmpty()) {
            return new EdgeToEdgeHelper("", "", null, (byte) 3);
        }

        // Lower-cased and stripped of accents so that matching ignores diacritics.
        String normalizedQuery = Normalizer.normalize(queryStr.toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
        ArrayList filtered = new ArrayList<>();

        for (Object item : list) {
            SearchItem searchItem = (SearchItem) item;
            // Only the query has its accents stripped. Titles and subtitles are lower-cased but
            // keep theirs, and keywords and tags are matched as stored.
            if (searchItem.title.toLowerCase(Locale.ROOT).contains(normalizedQuery)
                    || searchItem.subtitle.toLowerCase(Locale.ROOT).contains(normalizedQuery)
                    || searchItem.keywords.contains(normalizedQuery)
                    || searchItem.tags.contains(normalizedQuery)) {
                filtered.add(searchItem);
            }
        }

        return new EdgeToEdgeHelper(queryStr, normalizedQuery, Collections.unmodifiableList(filtered), (byte) 3);
    }

    public final List applyPending(boolean prepend) {
        // After a restore, the queue is left untouched and nothing changes.
        if (isRestored || pendingItems.isEmpty()) {
            return Collections.emptyList();
        }

        ArrayList changed = new ArrayList<>();

        for (Object item : pendingItems) {
            SearchItem searchItem = (SearchItem) item;
            // An item moves only when it sits in the opposite list. Items already in place are not
            // reported.
            if (searchItem.active && inactiveItems.remove(searchItem)) {
                if (prepend) {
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
        // Prepended items stay at the front. Otherwise the active list is re-sorted.
        if (!prepend) {
            Collections.sort(activeItems, comparator);
        }

        Collections.sort(inactiveItems, comparator);
        return changed;
    }

    public final List getAllItems() {
        // Active items come before inactive ones, and the returned copy cannot be modified.
        ArrayList combined = new ArrayList<>(activeItems.size() + inactiveItems.size());
        combined.addAll(activeItems);
        combined.addAll(inactiveItems);
        return Collections.unmodifiableList(combined);
    }
}
