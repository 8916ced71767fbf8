package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Fetches and parses the rate list of the rate server. The answer is plain text, one currency a
 * line: its code, "=", and its rate in units per the common base (for example "EUR=0.92").
 */
public final class EdgeToEdgeHelper {
    public final Context owner;
    public final HashMap<String, String> rates = new HashMap<>();
    /** The last failure: an exception message, "http 404", "parse" or "empty". */
    public String error;

    public EdgeToEdgeHelper(Context owner) {
        this.owner = owner;
    }

    /** Returns the body of the answer, or null with error set. */
    public final String fetch(String url) {
        return fetchText(url, 10000, this);
    }

    /** Fills rates from the text; a line that is not "code=rate" throws. */
    public final void parse(String text) {
        HashMap<String, String> parsed = new HashMap<>();
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.isEmpty()) continue;
            int eq = line.indexOf('=');
            if (eq <= 0) throw new IllegalArgumentException("no rate in line: " + line);
            String value = line.substring(eq + 1).trim();
            new java.math.BigDecimal(value);
            parsed.put(line.substring(0, eq).trim(), value);
        }
        if (parsed.isEmpty()) throw new IllegalArgumentException("no rates");
        rates.clear();
        rates.putAll(parsed);
    }

    /** GETs url with the given timeout; failures leave null and their cause in holder.error (if any). */
    static String fetchText(String url, int timeoutMillis, Object holder) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                setError(holder, "http " + status);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            setError(holder, String.valueOf(e.getMessage()));
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static void setError(Object holder, String error) {
        if (holder instanceof EdgeToEdgeHelper) ((EdgeToEdgeHelper) holder).error = error;
        else if (holder instanceof FallbackRateFetcher) ((FallbackRateFetcher) holder).error = error;
    }
}
