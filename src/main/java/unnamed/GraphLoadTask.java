/*
 * Loads chart data for one currency pair and range and returns it as a TickCalculator. loadGraph
 * maps the numeric range to a key, checks the loader's cache and posts an early callback to the
 * main thread. It then tries two servers, in the order set by GraphSettings.serverOrder, until one
 * yields two matching rate files. Accepted files become GraphData points, are saved raw to
 * SharedPreferences and are handed to the result. When no server succeeds, requestGraphs fills the
 * result instead.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.norvivio.currencygraphlibrary.CurrencyGraphView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GraphLoadTask {
    /**
     * One shared pool for all instances; a cached pool creates threads on demand and reuses idle
     * ones.
     */
    public static final ExecutorService EXECUTOR =
            Executors.newCachedThreadPool();

    /**
     * Incremented by every constructor call and never decremented in this class.
     */
    public static int instanceCount = 0;

    // ===== Fields =====
    public final Context appContext;
    public final GraphSettings config;
    /**
     * Held weakly so that a pending load does not keep the graph view alive.
     */
    public final WeakReference<CurrencyGraphView> viewRef;
    public final String fromCurrency;
    public final String toCurrency;
    public final int rangeType;
    public final boolean internetAccessGranted;
    /**
     * Passed through to the result along with the final parsed point.
     */
    public final GraphData latestRate;
    public final int maxPoints;
    public final boolean refresh;

    /**
     * Each task builds its own cache in the constructor.
     */
    public final DataCache dataCache;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public GraphDataLoader loader;
    public Future pendingTask;
    public long lastFetchTime;
    public long nextFetchTime;

    // Constructor
    public GraphLoadTask(
            Context ctx,
            GraphSettings settings,
            CurrencyGraphView view,
            String fromCurrency,
            String toCurrency,
            int rangeType,
            boolean internetAccessGranted,
            GraphData latestRate,
            int maxPoints,
            boolean refresh)
    {
        // settings must be non-null, and ctx is dereferenced for its application context, so it
        // must be non-null as well.
        Objects.requireNonNull(settings);
        DataCache dataCache = new DataCache((byte) 15);

        // Only the application context is kept; the passed ctx itself is not retained.
        this.appContext = ctx.getApplicationContext();
        this.config = settings;
        this.viewRef = new WeakReference<>(view);
        this.fromCurrency = fromCurrency;
        this.toCurrency = toCurrency;
        this.rangeType = rangeType;
        this.internetAccessGranted = internetAccessGranted;
        this.latestRate = latestRate;
        this.maxPoints = maxPoints;
        this.refresh = refresh;
        this.dataCache = dataCache;

        instanceCount++;
    }

    /**
     * Runs synchronously: every loader call, including downloadZipFiles, happens on the calling
     * thread before the result returns. Each call replaces loader with a fresh GraphDataLoader.
     */
    public final TickCalculator loadGraph() {
        this.loader = new GraphDataLoader(this.appContext, this.config);

        GraphDataLoader initialLoader = this.loader;
        int initialRange = this.rangeType;
        String initialRangeName;
        // Range codes 0 to 6 map to day_1 through MAX. Any other code gives null, which skips the
        // cache check and leaves refreshNeeded false.
        switch (initialRange) {
            case 0: {
                initialRangeName = "day_1";
                break;
            }
            case 1: {
                initialRangeName = "day_7";
                break;
            }
            case 2: {
                initialRangeName = "month_1";
                break;
            }
            case 3: {
                initialRangeName = "month_3";
                break;
            }
            case 4: {
                initialRangeName = "year_1";
                break;
            }
            case 5: {
                initialRangeName = "year_5";
                break;
            }
            case 6: {
                initialRangeName = "MAX";
                break;
            }
            default: {
                initialRangeName = null;
            }
        }
        // A refresh is needed when the cache has expired, or when it is current but its two files
        // fail sameRates.
        boolean refreshNeeded = false;
        if (initialRangeName != null) {
            initialLoader.configure(initialRange, initialRangeName, this.fromCurrency, this.toCurrency);
            if (!initialLoader.isCacheExpired(initialRange)) {
                String data1 = initialLoader.firstZipData;
                String data2 = initialLoader.secondZipData;
                if (!GraphDataLoader.sameRates(data1, data2)) {
                    refreshNeeded = true;
                }
            } else {
                refreshNeeded = true;
            }
        }

        // Posted before any download, so the UI learns the refresh flag while the slow work
        // continues here.
        LoadStartedCallback earlyCallback = new LoadStartedCallback(this, refreshNeeded);
        ActionRunnable earlyUpdate = new ActionRunnable(this, earlyCallback, (byte) 11);
        this.mainHandler.post(earlyUpdate);

        GraphDataLoader graphLoader = this.loader;
        // stopCheck is polled before each server attempt and after the loop; downloadProgress is
        // passed to every download.
        ProgressCallback stopCheck = new ProgressCallback(this);
        ProgressCallback downloadProgress = new ProgressCallback(this);

        // Counters and errors are reset so that the status and error record describe only this
        // load.
        graphLoader.totalDownloadTime = 0L;
        graphLoader.downloadCount = 0;
        graphLoader.lastError = null;
        graphLoader.lastException = null;

        TickCalculator result = new TickCalculator(graphLoader.settings);
        int graphType = this.rangeType;

        String rangeKey;
        // Same mapping as above, now used for the download pass.
        switch (graphType) {
            case 0: {
                rangeKey = "day_1";
                break;
            }
            case 1: {
                rangeKey = "day_7";
                break;
            }
            case 2: {
                rangeKey = "month_1";
                break;
            }
            case 3: {
                rangeKey = "month_3";
                break;
            }
            case 4: {
                rangeKey = "year_1";
                break;
            }
            case 5: {
                rangeKey = "year_5";
                break;
            }
            case 6: {
                rangeKey = "MAX";
                break;
            }
            default: {
                rangeKey = null;
            }
        }

        String from = this.fromCurrency;
        String to = this.toCurrency;
        if (rangeKey != null) {
            graphLoader.configure(graphType, rangeKey, from, to);

            // Both server URLs are built once and cached in static AppUtils fields, so later tasks
            // reuse them.
            String easyServer = AppUtils.easyServer;
            if (easyServer == null) {
                easyServer = AppSettings.serverUrl(appContext) + "/" + StringDecoder.decode(new char[]{}, 68,
                        59499434L);
                AppUtils.easyServer = easyServer;
            }
            String extraServer = AppUtils.extraServer;
            if (extraServer == null) {
                extraServer = AppSettings.serverUrl(appContext) + "/" + StringDecoder.decode(new char[]{}, 69,
                        14993471L);
                AppUtils.extraServer = extraServer;
            }

            // serverOrder 1 tries the easy server first; any other value starts with extra.
            // serverLabels follows the same order so that the status names the server that
            // delivered.
            int serverOrder = GraphSettings.serverOrder;
            String[] servers;
            if (serverOrder == 1) {
                servers = new String[]{easyServer, extraServer};
            } else {
                servers = new String[]{extraServer, easyServer};
            }

            String[] serverLabels = serverOrder == 1 ? new String[]{
                "easy",
                "extra"
            } : new String[]{
                "extra",
                "easy"
            };

            boolean dataFound = false;

            // The loop ends at the first server that yields usable data, or as soon as stopCheck
            // reports a stop.
            for (int i = 0; i < servers.length && !stopCheck.isStopped(); ++i) {
                String server = servers[i];
                graphLoader.isCacheExpired(graphType);
                graphLoader.downloadZipFiles(server, this.internetAccessGranted, downloadProgress);

                // If the two downloaded files disagree, the cache is cleared and the same server
                // is asked once more.
                if (!GraphDataLoader.sameRates(graphLoader.firstZipData, graphLoader.secondZipData)) {
                    graphLoader.clearCache();
                    graphLoader.downloadZipFiles(server, this.internetAccessGranted, downloadProgress);
                }

                graphLoader.isCacheExpired(graphType);
                boolean dataAligned = GraphDataLoader.sameRates(graphLoader.firstZipData, graphLoader.secondZipData);
                if (!dataAligned) {
                    // mismatch is recorded only when both files exist but still differ; a missing
                    // file leaves lastError as it was.
                    if (graphLoader.firstZipData != null && graphLoader.secondZipData != null) {
                        graphLoader.lastError = "mismatch";
                    }
                }

                // Data from the first server is only used when neither file has expired
                if (dataAligned && (i != 0 || !graphLoader.firstExpired && !graphLoader.secondExpired)) {
                    // The second server's data is accepted even when expired. Both files are
                    // semicolon-separated entry lists.
                    String[] firstEntries = graphLoader.firstZipData.split(";");
                    String[] secondEntries = graphLoader.secondZipData.split(";");

                    ArrayList parsedData = null;

                    // Both lists must be non-empty and equally long; otherwise the cache is
                    // cleared and parsedData stays null, which leads to the parse error below.
                    if (firstEntries.length != 0 && firstEntries.length == secondEntries.length) {
                        parsedData = new ArrayList(firstEntries.length);

                        int index = 0;
                        while (index < firstEntries.length) {
                            RateEntry firstRate = GraphDataLoader.parseRate(firstEntries[index]);
                            RateEntry secondRate = GraphDataLoader.parseRate(secondEntries[index]);

                            // Entries of both files have to line up by timestamp
                            if (firstRate == null || secondRate == null || firstRate.number != secondRate.number) {
                                // A single unparsable or misaligned entry rejects the whole set.
                                // For example, timestamps 1000 and 1001 at the same index clear
                                // the cache.
                                graphLoader.clearCache();
                                parsedData = null;
                                break;
                            }

                            long timestamp = firstRate.number;
                            String firstRateText = (String) firstRate.detail;
                            String secondRateText = (String) secondRate.detail;

                            // Normalization uses the raw codes, and a null result keeps the text
                            // as received.
                            String normalizedFirst = RateFormatter.normalize(firstRateText, graphLoader.rawFirstCode);
                            if (normalizedFirst != null) {
                                firstRateText = normalizedFirst;
                            }
                            String normalizedSecond = RateFormatter.normalize(secondRateText, graphLoader.rawSecondCode);
                            if (normalizedSecond != null) {
                                secondRateText = normalizedSecond;
                            }

                            GraphData point = new GraphData(timestamp);

                            point.baseCurrency = graphLoader.firstCode;
                            point.baseRateText = firstRateText;
                            point.quoteCurrency = graphLoader.secondCode;
                            point.quoteRateText = secondRateText;

                            // value is read right after calculate, so calculate must run before
                            // the validity check.
                            point.calculate();

                            // Invalid points are dropped one by one without rejecting the set.
                            if (!ColorHolder.isInvalidRate(point.value)) {
                                parsedData.add(point);
                            }

                            ++index;
                        }

                        // If every point was dropped, the empty list is treated like a parse
                        // failure.
                        if (parsedData != null && parsedData.isEmpty()) {
                            graphLoader.clearCache();
                            parsedData = null;
                        }
                    } else {
                        graphLoader.clearCache();
                    }

                    // The raw texts and zip times are saved only for data that produced at least
                    // one point, under keys built from the currency codes. apply writes in the
                    // background.
                    if (parsedData != null) {
                        SharedPreferences prefs = graphLoader.context.getSharedPreferences(graphLoader.prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        String firstKey = StringUtils.concat(new StringBuilder(), graphLoader.firstCode, "_data");
                        String secondKey = StringUtils.concat(new StringBuilder(), graphLoader.secondCode, "_data");
                        String timeKey1 = StringUtils.concat(new StringBuilder(), graphLoader.firstCode, "_ts");
                        String timeKey2 = StringUtils.concat(new StringBuilder(), graphLoader.secondCode, "_ts");

                        long firstZipTime = graphLoader.firstZipTime;
                        long secondZipTime = graphLoader.secondZipTime;
                        editor.putString(firstKey, graphLoader.firstZipData).putString(secondKey, graphLoader.secondZipData).putLong(timeKey1, firstZipTime).putLong(timeKey2, secondZipTime).apply();

                        // The final point is passed separately as lastPoint, so the status count
                        // leaves it out. For example, 31 kept points are reported as 30.
                        GraphData lastPoint = (GraphData) parsedData.remove(parsedData.size() - 1);

                        // The data counts as expired if either file expired; this flag goes to
                        // both the result and the status.
                        boolean expired = graphLoader.firstExpired || graphLoader.secondExpired;
                        String firstCurrency = graphLoader.firstCurrency;
                        String secondCurrency = graphLoader.secondCurrency;
                        result.update(firstCurrency, secondCurrency, graphType, parsedData, expired, false, graphLoader.firstZipTime, this.latestRate, lastPoint);

                        StringBuilder statusBuilder = new StringBuilder();
                        statusBuilder.append("graph_openex_40: ");
                        statusBuilder.append(graphLoader.serverPath);
                        statusBuilder.append(" from ");
                        statusBuilder.append(serverLabels[i]);
                        statusBuilder.append(", ");
                        statusBuilder.append(graphLoader.downloadCount);
                        statusBuilder.append(" zip(s) downloaded, ");
                        statusBuilder.append(parsedData.size());
                        statusBuilder.append(" points");
                        String expiredText = expired ? ", expired" : "";
                        statusBuilder.append(expiredText);
                        String lastError = graphLoader.lastError;
                        String errorText = lastError != null ? ", last error " + lastError : "";
                        statusBuilder.append(errorText);
                        graphLoader.status = statusBuilder.toString();

                        // The server index (0 or 1) and the expired flag are recorded with
                        // lastError.
                        graphLoader.lastException = DownloadErrors.build(graphLoader.lastError, i, expired);

                        dataFound = true;
                        break;
                    }

                    // This server's data was rejected during parsing, and the loop moves on to the
                    // next server, if one is left.
                    graphLoader.lastError = "parse";
                }
            }

            // Without usable data the status carries only lastError. If the stop check fired,
            // lastException keeps the null set at the start.
            if (!dataFound) {
                StringBuilder statusBuilder = new StringBuilder();
                statusBuilder.append("graph_openex_40: ");
                statusBuilder.append(graphLoader.serverPath);
                statusBuilder.append(" - no usable data from either server");
                String lastError = graphLoader.lastError;
                String errorText = lastError != null ? ", last error " + lastError : "";
                statusBuilder.append(errorText);
                graphLoader.status = statusBuilder.toString();

                if (!stopCheck.isStopped()) {
                    graphLoader.lastException = DownloadErrors.build(graphLoader.lastError, -1, false);
                }

                // requestGraphs receives the untouched result and fills it instead.
                graphLoader.requestGraphs(result, graphType);
            }
        } else {
            // An unknown range configures the loader for MAX but still passes the original
            // graphType to requestGraphs.
            graphLoader.configure(6, "MAX", from, to);

            StringBuilder statusBuilder = new StringBuilder();
            statusBuilder.append("graph_openex_40: no range for graph type ");
            statusBuilder.append(graphType);
            statusBuilder.append(" (6M is v2 only)");
            graphLoader.status = statusBuilder.toString();

            graphLoader.requestGraphs(result, graphType);
        }

        this.loader.getClass();
        return result;
    }
}
