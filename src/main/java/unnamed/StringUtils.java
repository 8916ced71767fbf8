package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Small string and list helpers shared by the registry, the calculator and the graph loader.
 */
public abstract class StringUtils {
    /** Adds the registry's one entry for each of the four codes to result, in this order. */
    public static void addGroup(String first, ArrayList result, String second, String third, String fourth) {
        result.add(CurrencyRegistry.getOrCreate(first));
        result.add(CurrencyRegistry.getOrCreate(second));
        result.add(CurrencyRegistry.getOrCreate(third));
        result.add(CurrencyRegistry.getOrCreate(fourth));
    }

    /** Appends both parts to the builder and returns its text. */
    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /** The element counted from the end: 1 is the last, 2 the one before it. */
    public static Object getFromEnd(List list, int fromEnd) {
        return list.get(list.size() - fromEnd);
    }

    /** How often the character occurs in the text. */
    public static int count(char c, String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) n++;
        }
        return n;
    }

    /**
     * Where the decimal separator of a pasted number is, when the text holds only this kind of
     * separator, occurrences times: several of them are grouping separators (-1); a single one is
     * the decimal separator, unless it is the app's grouping separator with exactly three digits
     * after it ("1,234" under the "1,234.5" style is a thousand).
     */
    public static int separatorIndex(String text, char separator, int occurrences) {
        if (occurrences != 1) return -1;
        int index = text.indexOf(separator);
        if (separator == AppUtils.groupingSeparator && text.length() - index - 1 == 3) return -1;
        return index;
    }
}
