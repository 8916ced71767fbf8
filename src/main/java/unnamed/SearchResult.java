package unnamed;

import java.util.List;

/**
 * The result of SearchIndex.filterItems: the query as typed, its normalized form and the matching
 * rows (null for a blank query).
 */
public final class SearchResult {
    public final String query;
    public final String normalizedQuery;
    public final List results;

    public SearchResult(String query, String normalizedQuery, List results) {
        this.query = query;
        this.normalizedQuery = normalizedQuery;
        this.results = results;
    }
}
