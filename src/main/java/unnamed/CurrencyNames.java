package unnamed;

import java.util.HashMap;

/**
 * One language's table of currency names (shortNames) and descriptions (longNames), keyed by
 * code; CurrencyRegistry.loadTranslations copies them onto the entries. The English table is
 * filled by the registry and the traditional Chinese one by CurrencyNamesZhTw. The tables of the
 * other languages are not part of this code, so they start empty and the registry gives their
 * entries the English names. The constructor's first argument numbers the table; the others only
 * tell the registry's calls apart.
 */
public class CurrencyNames {
    public final byte table;
    public final HashMap<String, String> shortNames = new HashMap<>();
    public final HashMap<String, String> longNames = new HashMap<>();

    public CurrencyNames(byte table, Object... unused) {
        this.table = table;
    }
}
