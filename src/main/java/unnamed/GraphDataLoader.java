/*
 * Loads and caches graph data for a currency pair over one time range. configure must run first:
 * it chooses the SharedPreferences file from the range, normalizes both currency codes and reads
 * the cached zip data and timestamps stored under "<code>_data" and "<code>_ts". isCacheExpired
 * sets firstExpired and secondExpired, and downloadZipFiles reads those flags to decide which zip
 * files to fetch through downloadData. downloadData records results in downloadInfo,
 * totalDownloadTime, downloadCount and lastError. clearCache drops both cache entries, and
 * requestGraphs hands the graph a flat series.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public final class GraphDataLoader {
   public final Context context;
   public final GraphSettings settings;
   public String prefsName;
   public String firstCurrency;
   public String secondCurrency;
   public String firstCode;
   public String secondCode;
   public String rawFirstCode;
   public String rawSecondCode;
   public String firstZipData;
   public String secondZipData;
   /**
    * Cache times are seconds since the epoch, and 0 means nothing was stored.
    */
   public long firstZipTime;
   public long secondZipTime;
   public boolean firstExpired;
   public boolean secondExpired;
   public String serverPath;
   public int downloadCount;
   public long totalDownloadTime;
   public String lastError;
   public DownloadErrors lastException;
   /**
    * Holds the result of the last download: number is the elapsed milliseconds, and detail is the
    * error text or null.
    */
   public final RateEntry downloadInfo = new RateEntry((byte) 0);
   public String status = "graph_openex_40: nothing loaded";

   public GraphDataLoader(Context context, GraphSettings settings) {
      this.context = context.getApplicationContext();
      this.settings = settings;
   }

   /**
    * Rate lists are compared entry by entry using only their numbers; the text after each comma is
    * ignored. Example: "5,a;6,b" and "5,x;6,y" match. A null or empty input, a different entry
    * count or any unparseable entry gives false.
    */
   public static boolean sameRates(String first, String second) {
      if (first != null && second != null && !first.isEmpty() && !second.isEmpty()) {
         String[] firstParts = first.split(";");
         String[] secondParts = second.split(";");
         if (firstParts.length != 0 && firstParts.length == secondParts.length) {
            int length = firstParts.length;
            int i = 0;

            while(true) {
               if (i >= length) {
                  return true;
               }

               String firstPart = firstParts[i];
               String secondPart = secondParts[i];
               RateEntry firstEntry = parseRate(firstPart);
               RateEntry secondEntry = parseRate(secondPart);
               if (firstEntry == null || secondEntry == null || firstEntry.number != secondEntry.number) {
                  break;
               }

               ++i;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   // Parses an entry of the form "<number>,<text>".
   public static RateEntry parseRate(String text) {
      if (text != null) {
         text = text.trim();
         if (!text.isEmpty()) {
            int comma = text.indexOf(',');
            // The comma needs a number before it and at least one character after it, so ",EUR"
            // and "12," give null. Only the whole text is trimmed, so "12 ,EUR" fails to parse and
            // gives null. Example: " 12, EUR " gives 12 and "EUR".
            if (comma > 0 && comma < text.length() - 1) {
               String value = text.substring(comma + 1).trim();
               if (!value.isEmpty()) {
                  try {
                     return new RateEntry(Long.parseLong(text.substring(0, comma)), value);
                  } catch (NumberFormatException e) {
                     return null;
                  }
               }
            }
         }
      }

      return null;
   }

   /**
    * Uses 4 s connect and read timeouts. An error or an empty body returns null and records the
    * reason in lastError. A non-empty body increments downloadCount.
    */
   public final String downloadData(String url) {
      long start = System.currentTimeMillis();
      this.downloadInfo.detail = null;
      String data = null;
      HttpURLConnection connection = null;

      try {
         try {
            connection = (HttpURLConnection)(new URL(url)).openConnection();
            connection.setReadTimeout(4000);
            connection.setConnectTimeout(4000);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Only 2xx responses are read; any other code becomes the error detail.
            if (responseCode >= 200 && responseCode < 300) {
               data = RateEntry.readStream(connection.getInputStream());
            } else {
               this.downloadInfo.detail = DownloadErrors.forResponseCode(responseCode);
            }
         } catch (SecurityException | IOException e) {
            e.getClass().getSimpleName().concat(" (downloadData())");
            this.downloadInfo.detail = DownloadErrors.forException(e);
         }
      } finally {
         // The connection is closed and the elapsed time recorded whether or not the request
         // failed.
         if (connection != null) {
            connection.disconnect();
         }

         this.downloadInfo.number = System.currentTimeMillis() - start;
      }

      if (data != null && !data.isEmpty()) {
         this.totalDownloadTime += this.downloadInfo.number;
         ++this.downloadCount;
         return data;
      } else {
         // A request that had no error but returned no body is reported as "empty".
         if ((String)this.downloadInfo.detail == null) {
            this.downloadInfo.detail = "empty";
         }

         // A failed request still adds its elapsed time to the total, but downloadCount is not
         // incremented.
         this.totalDownloadTime += this.downloadInfo.number;
         String detail = (String)this.downloadInfo.detail;
         String error = detail;
         if (detail == null) {
            error = "empty";
         }

         this.lastError = error;
         return null;
      }
   }

   /**
    * Maximum age in seconds by range: 0 is 30 minutes, 1 is two hours, 3 is twelve hours, 4 is two
    * days, 5 and 6 are four days, and any other value, including 2, is four hours. Example: range
    * 0 with a stored time of 1000 and now at 2801 gives 2800 < 2801, so the entry is expired. A
    * stored time of 0 counts as expired for any current clock.
    */
   public final boolean isCacheExpired(int range) {
      long now = (new Date()).getTime() / 1000L;
      long maxAge;
      switch(range) {
         case 0:
            maxAge = 1800L;
            break;
         case 1:
            maxAge = 7200L;
            break;
         case 3:
            maxAge = 43200L;
            break;
         case 4:
            maxAge = 86400L * 2L;
            break;
         case 5:
         case 6:
            maxAge = 86400L * 4L;
            break;
         default:
            maxAge = 14400L;
      }

      this.firstExpired = this.firstZipTime + maxAge < now;
      this.secondExpired = this.secondZipTime + maxAge < now;
      return this.firstExpired || this.secondExpired;
   }

   public final void downloadZipFiles(String baseUrl, boolean enabled, ProgressCallback callback) {
      if (enabled) {
         int downloadFirst;
         // A file is fetched when nothing is cached or when its expired flag is set. That flag
         // comes from the last isCacheExpired or clearCache call.
         if (this.firstZipData != null && !this.firstExpired) {
            downloadFirst = 0;
         } else {
            downloadFirst = 1;
         }

         int downloadSecond;
         if (this.secondZipData != null && !this.secondExpired) {
            downloadSecond = 0;
         } else {
            downloadSecond = 1;
         }

         int total = downloadFirst + downloadSecond;
         if (total != 0) {
            // Progress is reported as (done, total) before the first fetch and after each one.
            // With both files needed, the calls are (0,2), (1,2) and (2,2).
            callback.onProgress(0, total);
            // A single timestamp, taken before the downloads, is used for both files. Only a
            // successful download replaces the cached data and its time.
            long now = (new Date()).getTime() / 1000L;
            int done = 0;
            if (downloadFirst != 0) {
               String firstData = this.downloadData(baseUrl + this.serverPath + "/zip/" + this.firstCode + ".zip");
               if (firstData != null) {
                  this.firstZipData = firstData;
                  this.firstZipTime = now;
               }

               callback.onProgress(1, total);
               done = 1;
            }

            if (downloadSecond != 0) {
               String secondData = this.downloadData(baseUrl + this.serverPath + "/zip/" + this.secondCode + ".zip");
               if (secondData != null) {
                  this.secondZipData = secondData;
                  this.secondZipTime = now;
               }

               callback.onProgress(done + 1, total);
            }
         }
      }

   }

   public final long getTotalDownloadTime() {
      return this.totalDownloadTime;
   }

   public final void clearCache() {
      // Removes the same four keys that configure reads, then marks both entries expired so the
      // next downloadZipFiles fetches both files.
      this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit().remove(this.firstCode + "_data").remove(this.secondCode + "_data").remove(this.firstCode + "_ts").remove(this.secondCode + "_ts").apply();
      this.firstZipData = null;
      this.secondZipData = null;
      this.firstZipTime = 0L;
      this.secondZipTime = 0L;
      this.firstExpired = true;
      this.secondExpired = true;
   }

   // Fills the graph with 100 flat points, one every three days.
   public final void requestGraphs(TickCalculator graph, int range) {
      long now = (new Date()).getTime() / 1000L;
      // The first point is 25660800 s (297 days) before now, so the last one is now. The points
      // are 259200 s (3 days) apart, and all have rate 1.
      long start = now - 25660800L;
      ArrayList points = new ArrayList<>(100);

      for (int i = 0; i < 100; i++) {
         GraphData point = new GraphData(i * 259200L + start);
         point.baseCurrency = this.firstCode;
         point.baseRateText = null;
         point.quoteCurrency = this.secondCode;
         point.quoteRateText = null;
         point.value = new BigDecimal("1");
         points.add(point);
      }

      // The graph gets the currency strings as passed to configure, this range, and the same now
      // used to place the points.
      graph.update(this.firstCurrency, this.secondCurrency, range, points, false, true, now, null, null);
   }

   public final void configure(int range, String serverPath, String firstCurrency, String secondCurrency) {
      this.serverPath = serverPath;
      String name;
      // Each range has its own preferences file, so cached data never mixes across ranges. Any
      // other value, including 2, uses the one-month file.
      switch(range) {
         case 0:
            name = "graph_data_one_day";
            break;
         case 1:
            name = "graph_data_one_week";
            break;
         case 3:
            name = "graph_data_three_months";
            break;
         case 4:
            name = "graph_data_one_year";
            break;
         case 5:
            name = "graph_data_five_years";
            break;
         case 6:
            name = "graph_data_max";
            break;
         default:
            name = "graph_data_one_month";
      }

      this.prefsName = name;
      this.firstCurrency = firstCurrency;
      this.secondCurrency = secondCurrency;
      this.firstCode = CurrencyCodes.normalize(firstCurrency);
      this.secondCode = CurrencyCodes.normalize(secondCurrency);
      String raw;
      // The raw value is kept only when normalize changed it; otherwise it is null.
      if (this.firstCode.equals(firstCurrency)) {
         raw = null;
      } else {
         raw = firstCurrency;
      }

      this.rawFirstCode = raw;
      if (this.secondCode.equals(secondCurrency)) {
         raw = null;
      } else {
         raw = secondCurrency;
      }

      this.rawSecondCode = raw;
      SharedPreferences prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
      this.firstZipData = prefs.getString(this.firstCode + "_data", null);
      this.secondZipData = prefs.getString(this.secondCode + "_data", null);
      this.firstZipTime = prefs.getLong(StringUtils.concat(new StringBuilder(), this.firstCode, "_ts"), 0L);
      this.secondZipTime = prefs.getLong(StringUtils.concat(new StringBuilder(), this.secondCode, "_ts"), 0L);
   }

   public final String getStatus() {
      return this.status;
   }
}
