package unnamed;

import java.util.List;

/**
 * One row of the currency lists. Currency rows have type 0 and carry the currency's code; the
 * fixed rows (headers, hint, warning, empty result) have negative types and carry their text.
 */
public final class SearchItem {
    public final int type;
    public final String code;
    public String title;
    public String names;
    public String description;
    public String normalizedTitle;
    public String normalizedNames;
    public List nameList;
    public List normalizedNameList;
    public String sortedNames;
    public String normalizedSortedNames;
    public int flagRes;
    public boolean active;
    public boolean shown;

    public SearchItem(int type, String text) {
        this.type = type;
        this.code = text;
        this.title = text;
    }

    // The hint row carries the type -4 in both adapters.
    public final boolean isHint() {
        return type == -4;
    }
}
