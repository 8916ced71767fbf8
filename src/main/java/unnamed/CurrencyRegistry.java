/*
 * Keeps a static catalogue of currencies as three lists: every entry buildCurrencyList registers,
 * the active entries chosen from ThemeUtils.primaryCodes, and the shown entries chosen from
 * ThemeUtils.visibleCodes. Every entry is a CurrencyInfo shared through a code-keyed cache, so the
 * lists hold the same objects and a flag, name or rate set on one shows up in all of them.
 * ensureLoaded builds the lists lazily under one lock: it loads preferences, runs
 * buildCurrencyList, then runs loadTranslations, which copies a name and description onto each
 * entry from the table picked by CryptoConstants.languageId. initialize drops the full list so the
 * next ensureLoaded rebuilds everything. loadRates copies stored rates onto entries, and
 * refreshVisible recomputes the shown list from the flags on the active entries.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Abstract and made only of static members, so it cannot be instantiated directly; all state lives
 * in the static fields below, which the whole process shares.
 */
public abstract class CurrencyRegistry {
    /**
     * Every entry from the last build, already sorted; it is null before the first ensureLoaded
     * and again after initialize. It is volatile so that the unlocked fast path in ensureLoaded,
     * and readers such as findByCode, see only a list that has been fully assigned; they copy the
     * reference to a local before using it.
     */
    public static volatile ArrayList allCurrencies;
    /**
     * Monitor guarding the build in ensureLoaded, the reset in initialize and every access to
     * currencyCache in getOrCreate. Java monitors are reentrant, so getOrCreate can take it again
     * while buildCurrencyList runs inside the lock already held by ensureLoaded.
     */
    public static final Object lock = new Object();
    /**
     * Active entries, taken from primaryCodes plus the EUR/USD fallback. It starts as an empty
     * list, not null, so refreshVisible and loadRates(false) can iterate it before any build. Each
     * build replaces the reference instead of editing the old list.
     */
    public static volatile ArrayList availableCurrencies = new ArrayList();
    /**
     * Entries named in visibleCodes after a build. refreshVisible later clears and refills this
     * same list object in place, while a rebuild assigns a new list, so a caller holding an old
     * reference sees the first kind of change but not the second.
     */
    public static volatile ArrayList visibleCurrencies = new ArrayList();
    /**
     * Maps a code string to its single CurrencyInfo. The shown code only ever adds entries, so
     * each code keeps one object across rebuilds, and the flags, names and rates written on that
     * object persist between builds.
     */
    public static final HashMap currencyCache = new HashMap();

    /**
     * Builds the lists once, on demand. A later call made while allCurrencies is non-empty costs
     * only one volatile read and takes no lock.
     */
    public static void ensureLoaded(Context context) {
        // Fast path without the lock. A non-null, non-empty list means a build has finished,
        // because buildCurrencyList assigns allCurrencies only after it has filled and sorted the
        // new list.
        ArrayList current = CurrencyRegistry.allCurrencies;
        if (current != null && !current.isEmpty()) {
            return;
        }

        synchronized (CurrencyRegistry.lock) {
            // Checked again under the lock, because another thread may have finished the build
            // while this one waited. Without this second check both threads would rebuild, and the
            // second build would reset the flags on the shared entries.
            if (CurrencyRegistry.allCurrencies == null || CurrencyRegistry.allCurrencies.isEmpty()) {
                // The order matters. Preferences come first because buildCurrencyList reads them,
                // then the build, then translation of every entry (true selects allCurrencies).
                // The nested ensureLoaded inside loadTranslations returns at the fast path,
                // because by then the build has stored at least the four entries added directly
                // through getOrCreate.
                ThemeUtils.loadPrefs(context);
                buildCurrencyList();
                loadTranslations(context, true);
            }
        }
    }

    /**
     * Linear scan comparing codes with String.equals, so a match must be exact and case-sensitive:
     * "eur" does not find EUR. Returns null before a build, after initialize, and for an unknown
     * code; a null argument matches nothing, because equals is called on each stored code.
     */
    public static CurrencyInfo findByCode(String code) {
        // Read once into a local, so that initialize setting the field to null in the middle of a
        // scan cannot cause a NullPointerException inside the loop.
        ArrayList currencies = CurrencyRegistry.allCurrencies;
        if (currencies == null) {
            return null;
        }

        for (Object item : currencies) {
            CurrencyInfo currency = (CurrencyInfo) item;
            if (currency.code.equals(code)) {
                return currency;
            }
        }
        return null;
    }

    /**
     * Rebuilds allCurrencies, availableCurrencies and visibleCurrencies from ThemeUtils.primaryCodes
     * and ThemeUtils.visibleCodes, and sets selected and visible on each entry. ensureLoaded calls
     * it after ThemeUtils.loadPrefs, which these fields depend on.
     */
    public static void buildCurrencyList() {
        // A new list on every call. The previous allCurrencies stays visible to readers until the
        // assignment below replaces it.
        ArrayList result = new ArrayList();

        // Each call passes four codes, with result as the list to fill. The order of these calls
        // does not set the final order, because the whole list is sorted afterwards.
        StringUtils.addGroup("SSP", result, "AED", "AFN", "ALL");
        StringUtils.addGroup("AMD", result, "DZD", "AOA", "ARS");
        StringUtils.addGroup("AWG", result, "AUD", "ATS", "AZN");
        StringUtils.addGroup("BSD", result, "BHD", "BDT", "BBD");
        StringUtils.addGroup("BYR", result, "BYN", "BEF", "BZD");
        StringUtils.addGroup("BMD", result, "BTN", "BOB", "BAM");
        StringUtils.addGroup("BWP", result, "BRL", "GBP", "GBX");
        StringUtils.addGroup("BND", result, "BGN", "BIF", "BTC");
        StringUtils.addGroup("mBTC", result, "uBTC", "sBTC", "KHR");
        StringUtils.addGroup("CAD", result, "XCG", "CVE", "KYD");
        StringUtils.addGroup("XOF", result, "XAF", "CLP", "CNY");
        StringUtils.addGroup("COP", result, "KMF", "CDF", "CRC");
        StringUtils.addGroup("HRK", result, "CUC", "CUP", "CYP");
        StringUtils.addGroup("CZK", result, "DKK", "DJF", "DOP");
        StringUtils.addGroup("NLG", result, "XCD", "EGP", "SVC");
        StringUtils.addGroup("ERN", result, "EEK", "ETB", "EUR");
        StringUtils.addGroup("FKP", result, "FJD", "FIM", "FRF");
        StringUtils.addGroup("GMD", result, "GEL", "DEM", "GHS");
        StringUtils.addGroup("GIP", result, "XAU", "XAUg", "GRD");
        StringUtils.addGroup("GTQ", result, "GNF", "GYD", "HTG");
        StringUtils.addGroup("HNL", result, "HKD", "HUF", "ISK");
        StringUtils.addGroup("INR", result, "IDR", "IRR", "IQD");
        StringUtils.addGroup("IEP", result, "ILS", "ITL", "JMD");
        StringUtils.addGroup("JPY", result, "JOD", "KZT", "KES");
        StringUtils.addGroup("KRW", result, "KWD", "KGS", "LAK");
        StringUtils.addGroup("LVL", result, "LBP", "LSL", "LRD");
        StringUtils.addGroup("LYD", result, "LTL", "LUF", "MOP");
        StringUtils.addGroup("MKD", result, "MGA", "MWK", "MYR");
        StringUtils.addGroup("MVR", result, "MTL", "MRO", "MRU");
        StringUtils.addGroup("MUR", result, "MXN", "MDL", "MNT");
        StringUtils.addGroup("MAD", result, "MZN", "MMK", "NAD");
        StringUtils.addGroup("NPR", result, "ANG", "NZD", "NIO");
        StringUtils.addGroup("NGN", result, "KPW", "NOK", "OMR");
        StringUtils.addGroup("XPF", result, "PKR", "XPD", "XPDg");
        StringUtils.addGroup("PAB", result, "PGK", "PYG", "PEN");
        StringUtils.addGroup("PHP", result, "XPT", "XPTg", "PLN");
        StringUtils.addGroup("PTE", result, "QAR", "RON", "RUB");
        StringUtils.addGroup("RWF", result, "WST", "STD", "STN");
        StringUtils.addGroup("SAR", result, "RSD", "SCR", "SLE");
        StringUtils.addGroup("SLL", result, "XAG", "XAGg", "SGD");
        StringUtils.addGroup("SKK", result, "SIT", "SBD", "SOS");
        StringUtils.addGroup("ZAR", result, "ESP", "LKR", "SHP");
        StringUtils.addGroup("SDG", result, "SDR", "SRD", "SZL");
        StringUtils.addGroup("SEK", result, "CHF", "SYP", "TWD");
        StringUtils.addGroup("TJS", result, "TZS", "THB", "TOP");
        StringUtils.addGroup("TTD", result, "TND", "TRY", "TMT");
        StringUtils.addGroup("UGX", result, "UAH", "CLF", "USD");
        StringUtils.addGroup("UYU", result, "UZS", "VUV", "VES");
        StringUtils.addGroup("VND", result, "YER", "ZMW", "BTS");
        StringUtils.addGroup("DASH", result, "DOGE", "ETH", "LTC");

        // These four are added one by one through getOrCreate, so every rebuild places the same
        // cached objects in the list.
        result.add(getOrCreate("NXT"));
        result.add(getOrCreate("STR"));
        result.add(getOrCreate("XMR"));
        result.add(getOrCreate("XRP"));

        // The same ItemComparator argument is used here and for the active and shown lists below,
        // so when orderChanged is false all three lists follow one ordering.
        Collections.sort(result, new ItemComparator((byte) 0));

        // Entries from getOrCreate are shared cached objects, so flags from an earlier build would
        // otherwise carry over. For example, a code removed from primaryCodes would still be
        // marked selected after a rebuild.
        for (Object item : result) {
            CurrencyInfo currency = (CurrencyInfo) item;
            currency.selected = false;
            currency.visible = false;
        }

        // Published before the lookups below because findByCode scans this field. Assigned any
        // later, findByCode would see null (after initialize) or the previous list, and codes
        // missing from that list would be skipped.
        CurrencyRegistry.allCurrencies = result;

        ArrayList available = new ArrayList();
        // Each element is cast to String, so primaryCodes must hold only strings or a
        // ClassCastException follows. Unknown codes and repeats are skipped, so the first
        // occurrence of a code fixes its place when orderChanged keeps this order.
        for (Object codeObj : ThemeUtils.primaryCodes) {
            CurrencyInfo currency = findByCode((String) codeObj);
            if (currency != null && !available.contains(currency)) {
                available.add(currency);
                // selected marks an entry that reached availableCurrencies or visibleCurrencies;
                // this loop, the fallback and the visibleCodes loop are the only places that set
                // it.
                currency.selected = true;
                // An active entry is shown only if visibleCodes also names it. The loop over
                // visibleCodes further down can still switch visible on.
                currency.visible = ThemeUtils.visibleCodes.contains(currency.code);
            }
        }

        // Runs only when fewer than two codes matched. Examples: primaryCodes [GBP] gives [GBP,
        // EUR, USD]; [EUR] gives [EUR, USD]; an empty or all-unknown list gives [EUR, USD].
        // Entries added here are marked visible but join visibleCurrencies only if visibleCodes
        // names them or refreshVisible runs later.
        if (available.size() < 2) {
            CurrencyInfo eur = findByCode("EUR");
            if (eur != null && !available.contains(eur)) {
                available.add(eur);
                eur.visible = true;
                eur.selected = true;
            }

            // EUR and USD are checked separately, so an EUR already chosen is not added twice,
            // while USD is still added.
            CurrencyInfo usd = findByCode("USD");
            if (usd != null && !available.contains(usd)) {
                available.add(usd);
                usd.visible = true;
                usd.selected = true;
            }
        }

        // With orderChanged set, available keeps the order of primaryCodes, with any fallback entries
        // appended after them.
        if (!ThemeUtils.orderChanged) {
            Collections.sort(available, new ItemComparator((byte) 0));
        }
        // Assigned only once the list is filled and sorted, so readers of the volatile field never
        // see a partly built list.
        CurrencyRegistry.availableCurrencies = available;

        ArrayList visible = new ArrayList();
        // Uses the same skip rules as the primaryCodes loop. A code listed here but not in
        // primaryCodes still becomes selected and visible, and so sits in visibleCurrencies
        // without being in availableCurrencies.
        for (Object codeObj : ThemeUtils.visibleCodes) {
            CurrencyInfo currency = findByCode((String) codeObj);
            if (currency != null && !visible.contains(currency)) {
                visible.add(currency);
                currency.selected = true;
                currency.visible = true;
            }
        }

        // As above, orderChanged keeps the order of visibleCodes.
        if (!ThemeUtils.orderChanged) {
            Collections.sort(visible, new ItemComparator((byte) 0));
        }
        // refreshVisible rebuilds this list from the flags on availableCurrencies, so it would
        // drop entries that are shown here but are not active.
        CurrencyRegistry.visibleCurrencies = visible;
    }

    /**
     * A pure string test against a fixed set of codes. It is exact and case-sensitive and does not
     * consult allCurrencies, so it also accepts codes such as EAC or PPC that buildCurrencyList
     * does not name. A null code throws a NullPointerException from the first equals call.
     */
    public static boolean isCryptoCurrency(String code) {
        return code.equals("BTC")
                || code.equals("mBTC")
                || code.equals("uBTC")
                || code.equals("sBTC")
                || code.equals("BTS")
                || code.equals("DASH")
                || code.equals("DOGE")
                || code.equals("EAC")
                || code.equals("EMC")
                || code.equals("ETH")
                || code.equals("FCT")
                || code.equals("FTC")
                || code.equals("LTC")
                || code.equals("NMC")
                || code.equals("NVC")
                || code.equals("NXT")
                || code.equals("PPC")
                || code.equals("STR")
                || code.equals("VTC")
                || code.equals("XMR")
                || code.equals("XPM")
                || code.equals("XRP");
    }

    /**
     * Returns the one shared CurrencyInfo for a code, creating and caching it on the first
     * request. Repeated calls with "EUR" therefore yield the same object, and a change to it shows
     * up in every list that holds it. The lock keeps two threads from each creating an entry for
     * one code, and it serializes access to the HashMap.
     */
    public static CurrencyInfo getOrCreate(String code) {
        synchronized (CurrencyRegistry.lock) {
            CurrencyInfo existing = (CurrencyInfo) CurrencyRegistry.currencyCache.get(code);
            if (existing != null) {
                return existing;
            }

            CurrencyInfo created = new CurrencyInfo(code);
            CurrencyRegistry.currencyCache.put(code, created);
            return created;
        }
    }

    /**
     * Translates with the current CryptoConstants.languageId. forExport true writes onto every
     * entry in allCurrencies; false writes only onto availableCurrencies.
     */
    public static void loadTranslations(Context context, boolean forExport) {
        loadTranslations(context, forExport, CryptoConstants.languageId);
    }

    /**
     * Builds the table for the given language and falls back to the English table when that table
     * is empty. It then makes sure the lists exist and writes a name and description onto each
     * entry of the chosen list.
     */
    private static void loadTranslations(Context context, boolean forExport, byte language) {
        CurrencyNames currencies;
        // language (CryptoConstants.languageId, or 0 for the English fallback below) picks the table
        // whose names and descriptions are copied onto the entries.
        // The cases differ in constructor overload as well as in arguments, so a moved or edited
        // case can reach a different overload.
        switch (language) {
            case 1:
                currencies = new CurrencyNames((byte) 28, (byte) 0, (byte) 0);
                break;
            case 2:
                currencies = new CurrencyNames((byte) 12, (short) 0);
                break;
            case 3:
                currencies = new CurrencyNames((byte) 11, (short) 0);
                break;
            case 4:
                currencies = new CurrencyNames((byte) 18, false, (byte) 0);
                break;
            case 5:
                currencies = new CurrencyNames((byte) 25, (byte) 0, false);
                break;
            case 6:
                currencies = new CurrencyNames((byte) 26, (byte) 0, false);
                break;
            case 7:
                currencies = new CurrencyNames((byte) 0);
                break;
            case 8:
                currencies = new CurrencyNames((byte) 8, 0);
                break;
            case 9:
                currencies = new CurrencyNames((byte) 7, '\0');
                break;
            case 10:
                currencies = new CurrencyNames((byte) 3, false);
                break;
            case 11:
                currencies = new CurrencyNames((byte) 19, false, '\0');
                break;
            case 12:
                currencies = new CurrencyNames((byte) 20, false, '\0');
                break;
            case 13:
                currencies = new CurrencyNames((byte) 2, false);
                break;
            case 14:
                currencies = new CurrencyNames((byte) 10, 0);
                break;
            case 15:
                currencies = new CurrencyNames((byte) 21, false, 0);
                break;
            case 16:
                currencies = new CurrencyNames((byte) 24, false, (short) 0);
                break;
            case 17:
                currencies = new CurrencyNames((byte) 0);
                break;
            case 18:
                currencies = new CurrencyNames((byte) 13, false, false);
                break;
            case 19:
                currencies = new CurrencyNames((byte) 5, (byte) 0);
                break;
            case 20:
                currencies = new CurrencyNames((byte) 16, false, (byte) 0);
                break;
            case 21:
                currencies = new CurrencyNames((byte) 23, false, (short) 0);
                break;
            case 22:
                currencies = new CurrencyNames((byte) 27, (byte) 0, (byte) 0);
                break;
            case 23:
                currencies = new CurrencyNames((byte) 1);
                break;
            case 24:
                currencies = new CurrencyNames((byte) 4, (byte) 0);
                break;
            case 25:
                currencies = new CurrencyNames((byte) 15, false, false);
                break;
            case 26:
                // The only case that builds its table from a separate CurrencyNames subtype rather
                // than from a CurrencyNames constructor.
                currencies = new CurrencyNamesZhTw();
                break;
            case 27:
                currencies = new CurrencyNames((byte) 6, '\0');
                break;
            case 28:
                currencies = new CurrencyNames((byte) 14, false, false);
                break;
            case 29:
                currencies = new CurrencyNames((byte) 17, false, (byte) 0);
                break;
            case 30:
                currencies = new CurrencyNames((byte) 22, false, 0);
                break;
            case 31:
                currencies = new CurrencyNames((byte) 1);
                break;
            default:
                // Reached for 0, for any value above 31 and for negative bytes. It is the only
                // case whose maps are filled right here, which is why the empty-table fallback
                // stops after one extra call.
                currencies = new CurrencyNames((byte) 5, 0, 0);
                // The maps are filled in place. The loop at the end reads names and descriptions
                // the same way whichever case built the table.
                HashMap names = currencies.shortNames;
                // English short names, one per code. The final loop uses NO TRANSLATION for any
                // code missing here, such as BTC or GBX.
                names.put("AED", "UAE Dirham");
                names.put("AFN", "Afghan Afghani");
                names.put("ALL", "Albanian Lek");
                names.put("AMD", "Armenian Dram");
                names.put("ANG", "Neth. Antilles Guilder *");
                names.put("AOA", "Angolan Kwanza");
                names.put("ARS", "Argentine Peso");
                names.put("ATS", "Austrian Schilling €");
                names.put("AUD", "Australian Dollar");
                names.put("AWG", "Aruban Florin");
                names.put("AZN", "Azerbaijani Manat");
                names.put("BAM", "Bosnian Convertible Marka");
                names.put("BBD", "Barbadian Dollar");
                names.put("BDT", "Bangladeshi Taka");
                names.put("BEF", "Belgian Franc €");
                names.put("BGN", "Bulgarian Lev €");
                names.put("BHD", "Bahraini Dinar");
                names.put("BIF", "Burundian Franc");
                names.put("BMD", "Bermudian Dollar");
                names.put("BND", "Brunei Dollar");
                names.put("BOB", "Bolivian Boliviano");
                names.put("BRL", "Brazilian Real");
                names.put("BSD", "Bahamian Dollar");
                names.put("BTN", "Bhutanese Ngultrum");
                names.put("BWP", "Botswana Pula");
                names.put("BYN", "Belarusian Ruble");
                names.put("BYR", "Belarusian Ruble *");
                names.put("BZD", "Belize Dollar");
                names.put("CAD", "Canadian Dollar");
                names.put("CDF", "Congolese Franc");
                names.put("CHF", "Swiss Franc");
                names.put("CLF", "Unidad de Fomento");
                names.put("CLP", "Chilean Peso");
                names.put("CNY", "Chinese Yuan");
                names.put("COP", "Colombian Peso");
                names.put("CRC", "Costa Rican Colon");
                names.put("CUC", "Cuban Convertible Peso");
                names.put("CUP", "Cuban Peso");
                names.put("CVE", "Cape Verdean Escudo");
                names.put("CYP", "Cypriot Pound €");
                names.put("CZK", "Czech Koruna");
                names.put("DEM", "German Mark €");
                names.put("DJF", "Djiboutian Franc");
                names.put("DKK", "Danish Krone");
                names.put("DOP", "Dominican Peso");
                names.put("DZD", "Algerian Dinar");
                names.put("EEK", "Estonian Kroon €");
                names.put("EGP", "Egyptian Pound");
                names.put("ERN", "Eritrean Nakfa");
                names.put("ESP", "Spanish Peseta €");
                names.put("ETB", "Ethiopian Birr");
                names.put("EUR", "Euro");
                names.put("FIM", "Finnish Markka €");
                names.put("FJD", "Fijian Dollar");
                names.put("FKP", "Falkland Islands Pound");
                names.put("FRF", "French Franc €");
                names.put("GBP", "British Pound");
                names.put("GEL", "Georgian Lari");
                names.put("GHC", "Ghanaian Cedi Old *");
                names.put("GHS", "Ghanaian Cedi");
                names.put("GIP", "Gibraltar Pound");
                names.put("GMD", "Gambian Dalasi");
                names.put("GNF", "Guinean Franc");
                names.put("GRD", "Greek Drachma €");
                names.put("GTQ", "Guatemalan Quetzal");
                names.put("GYD", "Guyanese Dollar");
                names.put("HKD", "Hong Kong Dollar");
                names.put("HNL", "Honduran Lempira");
                names.put("HRK", "Croatian Kuna €");
                names.put("HTG", "Haitian Gourde");
                names.put("HUF", "Hungarian Forint");
                names.put("IDR", "Indonesian Rupiah");
                names.put("IEP", "Irish Pound €");
                names.put("ILS", "Israeli Shekel");
                names.put("INR", "Indian Rupee");
                names.put("IQD", "Iraqi Dinar");
                names.put("IRR", "Iranian Rial");
                names.put("ISK", "Icelandic Krona");
                names.put("ITL", "Italian Lira €");
                names.put("JMD", "Jamaican Dollar");
                names.put("JOD", "Jordanian Dinar");
                names.put("JPY", "Japanese Yen");
                names.put("KES", "Kenyan Shilling");
                names.put("KGS", "Kyrgyzstani Som");
                names.put("KHR", "Cambodian Riel");
                names.put("KMF", "Comorian Franc");
                names.put("KPW", "North Korean Won");
                names.put("KRW", "South Korean Won");
                names.put("KWD", "Kuwaiti Dinar");
                names.put("KYD", "Cayman Islands Dollar");
                names.put("KZT", "Kazakhstani Tenge");
                names.put("LAK", "Lao Kip");
                names.put("LBP", "Lebanese Pound");
                names.put("LKR", "Sri Lankan Rupee");
                names.put("LRD", "Liberian Dollar");
                names.put("LSL", "Lesotho Loti");
                names.put("LTL", "Lithuanian Litas €");
                names.put("LUF", "Luxembourg Franc €");
                names.put("LVL", "Latvian Lat €");
                names.put("LYD", "Libyan Dinar");
                names.put("MAD", "Moroccan Dirham");
                names.put("MDL", "Moldovan Leu");
                names.put("MGA", "Malagasy Ariary");
                names.put("MKD", "Macedonian Denar");
                names.put("MMK", "Myanmar Kyat");
                names.put("MNT", "Mongolian Tugrik");
                names.put("MOP", "Macanese Pataca");
                names.put("MRO", "Mauritanian Ouguiya *");
                names.put("MRU", "Mauritanian Ouguiya");
                names.put("MTL", "Maltese Lira €");
                names.put("MUR", "Mauritian Rupee");
                names.put("MVR", "Maldivian Rufiyaa");
                names.put("MWK", "Malawian Kwacha");
                names.put("MXN", "Mexican Peso");
                names.put("MYR", "Malaysian Ringgit");
                names.put("MZN", "Mozambican Metical");
                names.put("NAD", "Namibian Dollar");
                names.put("NGN", "Nigerian Naira");
                names.put("NIO", "Nicaraguan Cordoba");
                names.put("NLG", "Dutch Guilder €");
                names.put("NOK", "Norwegian Krone");
                names.put("NPR", "Nepalese Rupee");
                names.put("NZD", "New Zealand Dollar");
                names.put("OMR", "Omani Rial");
                names.put("PAB", "Panamanian Balboa");
                names.put("PEN", "Peruvian Sol");
                names.put("PGK", "Papua New Guinean Kina");
                names.put("PHP", "Philippine Peso");
                names.put("PKR", "Pakistani Rupee");
                names.put("PLN", "Polish Zloty");
                names.put("PTE", "Portuguese Escudo €");
                names.put("PYG", "Paraguayan Guarani");
                names.put("QAR", "Qatari Riyal");
                names.put("RON", "Romanian Leu");
                names.put("RSD", "Serbian Dinar");
                names.put("RUB", "Russian Ruble");
                names.put("RWF", "Rwandan Franc");
                names.put("SAR", "Saudi Arabian Riyal");
                names.put("SBD", "Solomon Islands Dollar");
                names.put("SCR", "Seychellois Rupee");
                names.put("SDG", "Sudanese Pound");
                names.put("SDR", "Special Drawing Rights");
                names.put("SEK", "Swedish Krona");
                names.put("SGD", "Singapore Dollar");
                names.put("SHP", "Saint Helena Pound");
                names.put("SIT", "Slovenian Tolar €");
                names.put("SKK", "Slovak Koruna €");
                names.put("SLE", "Sierra Leonean Leone");
                names.put("SLL", "Sierra Leonean Leone *");
                names.put("SOS", "Somali Shilling");
                names.put("SRD", "Surinamese Dollar");
                names.put("SSP", "South Sudanese Pound");
                names.put("STD", "Sao Tomean Dobra *");
                names.put("STN", "Sao Tomean Dobra");
                names.put("SVC", "Salvadoran Colon");
                names.put("SYP", "Syrian Pound");
                names.put("SZL", "Swazi Lilangeni");
                names.put("THB", "Thai Baht");
                names.put("TJS", "Tajikistani Somoni");
                names.put("TMT", "Turkmenistan Manat");
                names.put("TND", "Tunisian Dinar");
                names.put("TOP", "Tongan Pa'anga");
                names.put("TRY", "Turkish Lira");
                names.put("TTD", "Trinidad Tobago Dollar");
                names.put("TWD", "Taiwan Dollar");
                names.put("TZS", "Tanzanian Shilling");
                names.put("UAH", "Ukrainian Hryvnia");
                names.put("UGX", "Ugandan Shilling");
                names.put("USD", "United States Dollar");
                names.put("UYU", "Uruguayan Peso");
                names.put("UZS", "Uzbekistani Som");
                names.put("VEF", "Venezuelan Bolivar *");
                names.put("VES", "Venezuelan Bolivar");
                names.put("VND", "Vietnamese Dong");
                names.put("VUV", "Vanuatu Vatu");
                names.put("WST", "Samoan Tala");
                names.put("XAF", "CFA Franc (BEAC)");
                names.put("XAG", "Silver (ounce)");
                names.put("XAGg", "Silver (gram)");
                names.put("XAL", "Aluminium Ounces");
                names.put("XAU", "Gold (ounce)");
                names.put("XAUg", "Gold (gram)");
                names.put("XCD", "Eastern Caribbean Dollar");
                names.put("XCG", "Caribbean Guilder");
                names.put("XCP", "Copper Pounds");
                names.put("XOF", "CFA Franc (BCEAO)");
                names.put("XPD", "Palladium (ounce)");
                names.put("XPDg", "Palladium (gram)");
                names.put("XPF", "CFP Franc");
                names.put("XPT", "Platinum (ounce)");
                names.put("XPTg", "Platinum (gram)");
                names.put("YER", "Yemeni Rial");
                names.put("ZAR", "South African Rand");
                names.put("ZMW", "Zambian Kwacha");

                // Long texts, mostly the places that use each code. The keys need not match the
                // name map: GBX has a description but no short name, so with this table it gets
                // its description together with the NO TRANSLATION name.
                HashMap descriptions = currencies.longNames;
                descriptions.put("AED", "United Arab Emirates");
                descriptions.put("AFN", "Afghanistan");
                descriptions.put("ALL", "Albania");
                descriptions.put("AMD", "Armenia");
                descriptions.put("ANG", "Curaçao, Sint Maarten (Dutch part) (* obsolete since 2025, replaced by XCG)");
                descriptions.put("AOA", "Angola");
                descriptions.put("ARS", "Argentina");
                descriptions.put("ATS", "Austria (replaced by € in 2002)");
                descriptions.put("AUD", "Australia, Christmas Island, Cocos (Keeling) Islands, Heard Island and McDonald Islands, Kiribati, Nauru, Norfolk Island, Tuvalu, Australian Antarctic Territory, Zimbabwe");
                descriptions.put("AWG", "Aruba");
                descriptions.put("AZN", "Azerbaijan");
                descriptions.put("BAM", "Bosnia and Herzegovina");
                descriptions.put("BBD", "Barbados");
                descriptions.put("BDT", "Bangladesh");
                descriptions.put("BEF", "Belgium (replaced by € in 2002)");
                descriptions.put("BGN", "Bulgaria (replaced by € in 2026)");
                descriptions.put("BHD", "Bahrain");
                descriptions.put("BIF", "Burundi");
                descriptions.put("BMD", "Bermuda");
                descriptions.put("BND", "Brunei, auxiliary in Singapore");
                descriptions.put("BOB", "Bolivia");
                descriptions.put("BRL", "Brazil");
                descriptions.put("BSD", "Bahamas");
                descriptions.put("BTN", "Bhutan");
                descriptions.put("BWP", "Botswana, Zimbabwe");
                descriptions.put("BYN", "Belarus");
                descriptions.put("BYR", "Belarus (* obsolete since 2016, replaced by BYN)");
                descriptions.put("BZD", "Belize");
                descriptions.put("CAD", "Canada");
                descriptions.put("CDF", "Democratic Republic of the Congo");
                descriptions.put("CHF", "Switzerland, Liechtenstein");
                descriptions.put("CLF", "Chile");
                descriptions.put("CLP", "Chile");
                descriptions.put("CNY", "China, Zimbabwe");
                descriptions.put("COP", "Colombia");
                descriptions.put("CRC", "Costa Rica");
                descriptions.put("CUC", "Cuba (* withdrawn in 2021; replaced by CUP)");
                descriptions.put("CUP", "Cuba");
                descriptions.put("CVE", "Cape Verde");
                descriptions.put("CYP", "Cyprus (replaced by € in 2008)");
                descriptions.put("CZK", "Czech Republic");
                descriptions.put("DEM", "Germany (replaced by € in 2002), Kosovo, Bosnia and Herzegovina, Montenegro");
                descriptions.put("DJF", "Djibouti");
                descriptions.put("DKK", "Denmark, Faroe Islands, Greenland");
                descriptions.put("DOP", "Dominican Republic");
                descriptions.put("DZD", "Algeria");
                descriptions.put("EEK", "Estonia (replaced by € in 2011)");
                descriptions.put("EGP", "Egypt");
                descriptions.put("ERN", "Eritrea");
                descriptions.put("ESP", "Spain, Andorra (replaced by € in 2002)");
                descriptions.put("ETB", "Ethiopia");
                descriptions.put("EUR", "Akrotiri and Dhekelia, Andorra, Austria, Åland Islands, Belgium, Bulgaria, Croatia, Cyprus, Estonia, Finland, France, French Guiana, French Southern Territories, Germany, Greece, Guadeloupe, Ireland, Italy, Kosovo, Latvia, Lithuania, Luxembourg, Malta, Martinique, Mayotte, Monaco, Montenegro, Netherlands, Portugal, Réunion, St. Barthélemy, Saint Martin (French part), St. Pierre & Miquelon, San Marino, Slovakia, Slovenia, Spain, Vatican City, Zimbabwe");
                descriptions.put("FIM", "Finland (replaced by € in 2002)");
                descriptions.put("FJD", "Fiji");
                descriptions.put("FKP", "Falkland Islands");
                descriptions.put("FRF", "France (replaced by € in 2002)");
                descriptions.put("GBP", "United Kingdom, Isle of Man, Jersey, Guernsey, South Georgia and the South Sandwich Islands, British Indian Ocean Territory, Tristan da Cunha, British Antarctic Territory, Zimbabwe");
                descriptions.put("GBX", "Subdivision of British Pound (GBP)");
                descriptions.put("GEL", "Georgia (except Abkhazia and South Ossetia)");
                descriptions.put("GHC", "Ghana (obsolete)");
                descriptions.put("GHS", "Ghana");
                descriptions.put("GIP", "Gibraltar");
                descriptions.put("GMD", "Gambia");
                descriptions.put("GNF", "Guinea");
                descriptions.put("GRD", "Greece (replaced by € in 2002)");
                descriptions.put("GTQ", "Guatemala");
                descriptions.put("GYD", "Guyana");
                descriptions.put("HKD", "Hong Kong; Macao (also accepted)");
                descriptions.put("HNL", "Honduras");
                descriptions.put("HRK", "Croatia (replaced by € in 2023)");
                descriptions.put("HTG", "Haiti");
                descriptions.put("HUF", "Hungary");
                descriptions.put("IDR", "Indonesia");
                descriptions.put("IEP", "Ireland (replaced by € in 2002)");
                descriptions.put("ILS", "Israel, Palestine");
                descriptions.put("INR", "India, Bhutan, Zimbabwe");
                descriptions.put("IQD", "Iraq");
                descriptions.put("IRR", "Iran");
                descriptions.put("ISK", "Iceland");
                descriptions.put("ITL", "Italy (replaced by € in 2002)");
                descriptions.put("JMD", "Jamaica");
                descriptions.put("JOD", "Jordan, auxiliary in West Bank");
                descriptions.put("JPY", "Japan, Zimbabwe");
                descriptions.put("KES", "Kenya");
                descriptions.put("KGS", "Kyrgyzstan");
                descriptions.put("KHR", "Cambodia");
                descriptions.put("KMF", "Comoros");
                descriptions.put("KPW", "North Korea");
                descriptions.put("KRW", "South Korea");
                descriptions.put("KWD", "Kuwait");
                descriptions.put("KYD", "Cayman Islands");
                descriptions.put("KZT", "Kazakhstan");
                descriptions.put("LAK", "Laos");
                descriptions.put("LBP", "Lebanon");
                descriptions.put("LKR", "Sri Lanka");
                descriptions.put("LRD", "Liberia");
                descriptions.put("LSL", "Lesotho");
                descriptions.put("LTL", "Lithuania (replaced by € in 2015)");
                descriptions.put("LUF", "Luxembourg (replaced by € in 2002)");
                descriptions.put("LVL", "Latvia (replaced by € in 2014)");
                descriptions.put("LYD", "Libya");
                descriptions.put("MAD", "Morocco, Western Sahara");
                descriptions.put("MDL", "Moldova (except Transnistria)");
                descriptions.put("MGA", "Madagascar");
                descriptions.put("MKD", "North Macedonia");
                descriptions.put("MMK", "Myanmar");
                descriptions.put("MNT", "Mongolia");
                descriptions.put("MOP", "Macao");
                descriptions.put("MRO", "Mauritania (* obsolete since 2018, replaced by MRU)");
                descriptions.put("MRU", "Mauritania");
                descriptions.put("MTL", "Malta (replaced by € in 2008)");
                descriptions.put("MUR", "Mauritius");
                descriptions.put("MVR", "Maldives");
                descriptions.put("MWK", "Malawi");
                descriptions.put("MXN", "Mexico");
                descriptions.put("MYR", "Malaysia");
                descriptions.put("MZN", "Mozambique");
                descriptions.put("NAD", "Namibia");
                descriptions.put("NGN", "Nigeria");
                descriptions.put("NIO", "Nicaragua");
                descriptions.put("NLG", "Netherlands (replaced by € in 2002)");
                descriptions.put("NOK", "Norway, Svalbard and Jan Mayen, Bouvet Island, Queen Maud Land, Peter I Island");
                descriptions.put("NPR", "Nepal");
                descriptions.put("NZD", "New Zealand, Cook Islands, Niue, Pitcairn Islands, Tokelau, Ross Dependency");
                descriptions.put("OMR", "Oman");
                descriptions.put("PAB", "Panama");
                descriptions.put("PEN", "Peru");
                descriptions.put("PGK", "Papua New Guinea");
                descriptions.put("PHP", "Philippines");
                descriptions.put("PKR", "Pakistan");
                descriptions.put("PLN", "Poland");
                descriptions.put("PTE", "Portugal (replaced by € in 2002)");
                descriptions.put("PYG", "Paraguay");
                descriptions.put("QAR", "Qatar");
                descriptions.put("RON", "Romania");
                descriptions.put("RSD", "Serbia");
                descriptions.put("RUB", "Russia, Abkhazia, South Ossetia, Crimea");
                descriptions.put("RWF", "Rwanda");
                descriptions.put("SAR", "Saudi Arabia");
                descriptions.put("SBD", "Solomon Islands");
                descriptions.put("SCR", "Seychelles");
                descriptions.put("SDG", "Sudan");
                descriptions.put("SDR", "International Monetary Fund (IMF)");
                descriptions.put("SEK", "Sweden");
                descriptions.put("SGD", "Singapore, auxiliary in Brunei");
                descriptions.put("SHP", "Saint Helena, Ascension Island");
                descriptions.put("SIT", "Slovenia (replaced by € in 2007)");
                descriptions.put("SKK", "Slovakia (replaced by € in 2009)");
                descriptions.put("SLE", "Sierra Leone");
                descriptions.put("SLL", "Sierra Leone (* legal tender until 31 December 2023; replaced by SLE)");
                descriptions.put("SOS", "Somalia (except Somaliland)");
                descriptions.put("SRD", "Suriname");
                descriptions.put("SSP", "South Sudan");
                descriptions.put("STD", "São Tomé and Príncipe (* obsolete since 2018, replaced by STN)");
                descriptions.put("STN", "São Tomé and Príncipe");
                descriptions.put("SVC", "El Salvador");
                descriptions.put("SYP", "Syria");
                descriptions.put("SZL", "Eswatini");
                descriptions.put("THB", "Thailand");
                descriptions.put("TJS", "Tajikistan");
                descriptions.put("TMT", "Turkmenistan");
                descriptions.put("TND", "Tunisia");
                descriptions.put("TOP", "Tonga");
                descriptions.put("TRY", "Turkey, Northern Cyprus");
                descriptions.put("TTD", "Trinidad and Tobago");
                descriptions.put("TWD", "Taiwan");
                descriptions.put("TZS", "Tanzania");
                descriptions.put("UAH", "Ukraine");
                descriptions.put("UGX", "Uganda");
                descriptions.put("USD", "United States, American Samoa, British Indian Ocean Territory, British Virgin Islands, Caribbean Netherlands (BQ - Bonaire, Sint Eustatius and Saba), Ecuador, El Salvador, Guam, Haiti, Liberia, Marshall Islands, Micronesia, Northern Mariana Islands, Palau, Panama, Puerto Rico, Timor-Leste, Turks & Caicos Islands, U.S. Outlying Islands, U.S. Virgin Islands, Zimbabwe; Barbados (also accepted), Bermuda (also accepted)");
                descriptions.put("UYU", "Uruguay");
                descriptions.put("UZS", "Uzbekistan");
                descriptions.put("VEF", "Venezuela (* obsolete since 2018, replaced by VES)");
                descriptions.put("VES", "Venezuela");
                descriptions.put("VND", "Vietnam");
                descriptions.put("VUV", "Vanuatu");
                descriptions.put("WST", "Samoa");
                descriptions.put("XAF", "Cameroon, Central African Republic, Republic of the Congo, Chad, Equatorial Guinea, Gabon");
                descriptions.put("XAG", "Metal");
                descriptions.put("XAGg", "Metal");
                descriptions.put("XAL", "Metal");
                descriptions.put("XAU", "Metal");
                descriptions.put("XAUg", "Metal");
                descriptions.put("XCD", "Anguilla, Antigua and Barbuda, Dominica, Grenada, Montserrat, Saint Kitts and Nevis, Saint Lucia, Saint Vincent and the Grenadines");
                descriptions.put("XCG", "Curaçao, Sint Maarten (Dutch part)");
                descriptions.put("XCP", "Metal");
                descriptions.put("XOF", "Benin, Burkina Faso, Côte d'Ivoire, Guinea-Bissau, Mali, Niger, Senegal, Togo");
                descriptions.put("XPD", "Metal");
                descriptions.put("XPDg", "Metal");
                descriptions.put("XPF", "French Polynesia, New Caledonia, Wallis and Futuna");
                descriptions.put("XPT", "Metal");
                descriptions.put("XPTg", "Metal");
                descriptions.put("YER", "Yemen");
                descriptions.put("ZAR", "South Africa, Namibia, Lesotho, Eswatini, Zimbabwe");
                descriptions.put("ZMW", "Zambia");
                break;
        }

        // A table that this code does not bundle holds the English names as its placeholder.
        if (currencies.shortNames.isEmpty()) {
            // Language 0 falls into the default case, whose maps are filled, so this retry goes
            // only one level deep. The retry's own loop writes the English texts, hence the return
            // right after it.
            loadTranslations(context, forExport, (byte) 0);
            return;
        }

        Iterable source;
        // Both branches call ensureLoaded first so that the chosen list exists. When this method
        // runs from inside ensureLoaded, that call returns at once.
        if (forExport) {
            ensureLoaded(context);
            source = CurrencyRegistry.allCurrencies;
        } else {
            ensureLoaded(context);
            // availableCurrencies holds only the active entries, so every other entry keeps
            // whatever name and description an earlier translation gave it.
            source = CurrencyRegistry.availableCurrencies;
        }

        // Overwrites name and description on the shared cached objects, so a change of language
        // takes effect in every list that holds them.
        for (Object item : source) {
            CurrencyInfo currency = (CurrencyInfo) item;

            // HashMap.get returns null for a missing key, and the marker text replaces that null.
            // For example, BTC with the English table gets NO TRANSLATION for both fields.
            String name = currencies.shortNames.get(currency.code);
            if (name == null) {
                name = "NO TRANSLATION";
            }
            currency.name = name;

            String description = currencies.longNames.get(currency.code);
            if (description == null) {
                description = "NO TRANSLATION";
            }
            currency.description = description;
        }
    }

    /**
     * Drops the built lists, so that the next ensureLoaded builds them again, with their
     * translations, from the code lists that ThemeUtils loaded last.
     */
    public static void initialize() {
        // Taken under the lock so the reset cannot land in the middle of a build in ensureLoaded.
        // Only allCurrencies is cleared: availableCurrencies and visibleCurrencies keep their old
        // contents until the next build replaces them, and findByCode returns null in the
        // meantime.
        synchronized (CurrencyRegistry.lock) {
            CurrencyRegistry.allCurrencies = null;
        }
    }

    /**
     * Gives each currency the rate stored by ThemeUtils.saveCurrencies; a currency without a
     * stored rate keeps the one it has. allCurrencies true covers every entry, false only the
     * active ones.
     */
    public static void loadRates(Context context, boolean allCurrencies) {
        // Builds the lists first if needed, so the iteration below never sees a null
        // allCurrencies.
        ensureLoaded(context);
        // The parameter shadows the field of the same name, so the field is reached through the
        // class name; the boolean picks which of the two lists to iterate.
        Iterable source = allCurrencies ? CurrencyRegistry.allCurrencies : CurrencyRegistry.availableCurrencies;
        for (Object item : source) {
            CurrencyInfo currency = (CurrencyInfo) item;
            // A null from storedRate means no rate is stored for the code, and the entry keeps its
            // current rate.
            java.math.BigDecimal rate = ThemeUtils.storedRate(context, currency.code);
            if (rate != null) {
                currency.rate = rate;
            }
        }
    }

    /**
     * Recomputes visibleCurrencies from the visible flags of the active entries and keeps the
     * order of availableCurrencies, so entries that are shown but not active are dropped. It does
     * nothing while availableCurrencies is empty, which leaves visibleCurrencies as it was.
     */
    public static void refreshVisible() {
        if (CurrencyRegistry.availableCurrencies.isEmpty()) {
            return;
        }

        // Clears and refills the existing list object instead of assigning a new one, so any
        // holder of the current reference sees the new contents. Unlike the build, this runs
        // without taking lock.
        visibleCurrencies.clear();
        for (Object item : CurrencyRegistry.availableCurrencies) {
            CurrencyInfo currency = (CurrencyInfo) item;
            if (currency.visible) {
                visibleCurrencies.add(currency);
            }
        }
    }
}
