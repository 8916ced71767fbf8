package unnamed;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The backup rate request: the rate server answers with JSON when asked for it, one member a
 * currency ({"EUR": 0.92, ...}, units per the common base). source names the request in the
 * query. The first try waits 5 s, the second 15 s.
 */
public final class FallbackRateFetcher {
    public final byte source;
    public final HashMap<String, String> rates = new HashMap<>();
    public String error;

    public FallbackRateFetcher(byte source) {
        this.source = source;
    }

    public final String fetch(boolean firstTry) {
        // The address of the main request, which RateUpdateTask has set before the backup runs.
        String base = AppSettings.cachedUrl;
        String url = base + (base.contains("?") ? "&" : "?") + "format=json&source=" + source;
        return EdgeToEdgeHelper.fetchText(url, firstTry ? 5000 : 15000, this);
    }

    /** Fills rates from the JSON object; false, with error set, when it is missing or invalid. */
    public final boolean parseResponse(String json) {
        if (json == null) {
            if (error == null) error = "empty";
            return false;
        }
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> parsed = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String code = keys.next();
                parsed.put(code, new BigDecimal(object.getString(code)).toPlainString());
            }
            if (parsed.isEmpty()) {
                error = "parse";
                return false;
            }
            rates.clear();
            rates.putAll(parsed);
            return true;
        } catch (Exception e) {
            error = "parse";
            return false;
        }
    }
}
