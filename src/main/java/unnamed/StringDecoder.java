package unnamed;

/**
 * Stands where the app decoded its hidden server addresses. Their data was stripped from the
 * code (the callers pass empty arrays), so this decodes nothing and gives empty text; the
 * addresses come from AppSettings.serverUrl instead.
 */
public abstract class StringDecoder {
    public static String decode(char[] data, int key, long seed) {
        return "";
    }
}
