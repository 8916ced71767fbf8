package unnamed;

/**
 * The history server keeps one file per currency; a unit that is a fixed part of another
 * currency (pence, bitcoin fractions, grams of a metal) uses that currency's file.
 */
public final class CurrencyCodes {
    private CurrencyCodes() {
    }

    public static String normalize(String code) {
        switch (code) {
            case "GBX":
                return "GBP";
            case "mBTC":
            case "uBTC":
            case "sBTC":
                return "BTC";
            case "XAUg":
            case "XAGg":
            case "XPDg":
            case "XPTg":
                return code.substring(0, 3);
            default:
                return code;
        }
    }
}
