package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fetches the news of one currency for NewsLoadTask: download reads the feed from the news
 * server's primary or alternate address, parse turns it into newsItems. The feed is a JSON array
 * of objects with the fields title, source, date, summary (HTML) and link. The task keeps the
 * text for an hour in the "currency_news" preferences, in prefs.
 */
public final class FileStore {
    public final Context context;
    public final String currency;
    public SharedPreferences prefs;
    public final ArrayList<NewsItem> newsItems = new ArrayList<>();

    public FileStore(Context context, String currency) {
        this.context = context;
        this.currency = currency;
    }

    /**
     * The feed's text from the primary address (true) or the alternate one (false), both below the
     * news server's base address; null when the server can't be reached or doesn't answer 200.
     */
    public String download(boolean primary) {
        try {
            String address = AppSettings.serverUrl(context) + (primary ? "/news?currency=" : "/alt/news?currency=")
                    + URLEncoder.encode(currency, "UTF-8");
            return EdgeToEdgeHelper.fetchText(address, 10000, null);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces newsItems by the feed's articles; false, with newsItems left empty, when the text
     * is not a feed or an article lacks a field.
     */
    public boolean parse(String text) {
        newsItems.clear();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                newsItems.add(new NewsItem(o.getString("title"), o.getString("source"), o.getString("date"),
                        o.getString("summary"), o.getString("link")));
            }
            return true;
        } catch (JSONException e) {
            newsItems.clear();
            return false;
        }
    }
}
