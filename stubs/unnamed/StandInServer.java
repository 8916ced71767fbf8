/*
 * STAND-IN for the app's rate server, graph history servers and news server (they can't be had
 * here). One small HTTP server on 127.0.0.1 computes its answers from the request and its data
 * file, stubs/data/stand-in-server.txt (per currency: its rate in units of the first line's
 * currency, its name and a few news topics):
 *   GET /rates and /alt/rates          "CODE=rate" lines; with format=json in the query, a JSON
 *                                      object {"CODE": rate, ...} (RateUpdateTask, its fallback)
 *   GET /<range>/zip/<CODE>.zip        a zip holding one file "ts,value;ts,value;..." (GraphLoadTask);
 *                                      every currency's series lies on the same timestamps and ends
 *                                      at its current rate, followed by the rate a day earlier (the
 *                                      previous close that the graph compares against)
 *   GET /news and /alt/news?currency=  the JSON news feed of the currency (FileStore)
 *   GET /article?currency=&item=       the page a news item links to
 * Anything else, or a currency that the data file lacks, answers 404. The app finds the server by
 * the "serverUrl" entry of its "Server" preferences (AppSettings.serverUrl).
 * Start beside the app: java -cp <classes> unnamed.StandInServer [port] (from the project folder).
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer {
    public static final File DATA_FILE = new File("stubs/data/stand-in-server.txt");

    /** The graph ranges of GraphLoadTask: path, span and step in seconds. */
    private static final String[] RANGES = {"day_1", "day_7", "month_1", "month_3", "year_1", "year_5", "MAX"};
    private static final long DAY = 86400L;
    private static final long[] SPANS = {DAY, 7 * DAY, 30 * DAY, 91 * DAY, 365 * DAY, 1825 * DAY, 9125 * DAY};
    private static final long[] STEPS = {900L, 7200L, 28800L, DAY, 4 * DAY, 21 * DAY, 91 * DAY};

    /** Per code, in the file's order: rate, name, topics. */
    private final Map<String, String[]> currencies = new LinkedHashMap<>();
    private final String baseCode;
    private final HttpServer server;

    /** Loads the data file and serves on 127.0.0.1:port (0 picks a free port). */
    public StandInServer(int port, File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split("\\|");
            currencies.put(fields[0], fields);
        }
        baseCode = currencies.keySet().iterator().next();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, DATA_FILE);
    }

    /** The address to store as the app's server setting, such as "http://127.0.0.1:8080". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/rates") || path.equals("/alt/rates")) {
                boolean json = "json".equals(query.get("format"));
                send(exchange, 200, json ? "application/json" : "text/plain", rates(json).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/news") || path.equals("/alt/news")) {
                String code = query.get("currency");
                if (!currencies.containsKey(code)) {
                    notFound(exchange, "unknown currency: " + code);
                } else {
                    send(exchange, 200, "application/json", news(code).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/article")) {
                String code = query.get("currency");
                int item = parseIndex(query.get("item"));
                if (!currencies.containsKey(code) || item < 0 || item >= currencies.get(code)[3].split(";").length) {
                    notFound(exchange, "no such article");
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", article(code, item).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                String[] parts = path.split("/");
                int range = parts.length == 4 ? List.of(RANGES).indexOf(parts[1]) : -1;
                String code = parts.length == 4 && parts[3].endsWith(".zip") ? parts[3].substring(0, parts[3].length() - 4) : null;
                if (range < 0 || !"zip".equals(parts[2]) || !currencies.containsKey(code)) {
                    notFound(exchange, "not found: " + path);
                } else {
                    send(exchange, 200, "application/zip", zip(code + ".txt", series(code, range)));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private String rates(boolean json) {
        StringBuilder out = new StringBuilder(json ? "{" : "");
        for (String[] fields : currencies.values()) {
            if (json) {
                out.append(out.length() > 1 ? "," : "").append('"').append(fields[0]).append("\":").append(fields[1]);
            } else {
                out.append(fields[0]).append('=').append(fields[1]).append('\n');
            }
        }
        return json ? out.append('}').toString() : out.toString();
    }

    /**
     * The rate of code at time t (seconds) on a series that ends at the current rate at end: a
     * gentle wave of a few percent, its phase taken from the code.
     */
    private BigDecimal rateAt(String code, long t, long end) {
        double rate = Double.parseDouble(currencies.get(code)[1]);
        double factor = 1 + 0.02 * (wave(code, t) - wave(code, end));
        return new BigDecimal(rate * factor).round(new MathContext(6)).stripTrailingZeros();
    }

    private static double wave(String code, long t) {
        double phase = (code.hashCode() & 0xffff) / 1000.0;
        return Math.sin(2 * Math.PI * t / (97 * DAY) + phase) + 0.25 * Math.sin(2 * Math.PI * t / (5 * DAY) + 2 * phase);
    }

    /** The range's points "ts,value;...", on multiples of its step up to now, then the previous close. */
    private String series(String code, int range) {
        long end = System.currentTimeMillis() / 1000L / STEPS[range] * STEPS[range];
        StringBuilder out = new StringBuilder();
        for (long t = end - SPANS[range] / STEPS[range] * STEPS[range]; t <= end; t += STEPS[range]) {
            out.append(out.length() > 0 ? ";" : "").append(t).append(',').append(rateAt(code, t, end).toPlainString());
        }
        return out.append(';').append(end - DAY).append(',').append(rateAt(code, end - DAY, end).toPlainString()).toString();
    }

    private static byte[] zip(String name, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** One item a topic: the title, and a summary with the change over a day, a week or a month. */
    private List<String[]> newsItems(String code) {
        String[] fields = currencies.get(code);
        String[] topics = fields[3].split(";");
        long now = System.currentTimeMillis() / 1000L;
        long hour = now / 3600L * 3600L;
        String[] periods = {"day", "week", "month"};
        long[] spans = {DAY, 7 * DAY, 30 * DAY};
        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy, HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        BigDecimal current = new BigDecimal(fields[1]);
        List<String[]> items = new ArrayList<>();
        for (int i = 0; i < topics.length; i++) {
            BigDecimal before = rateAt(code, now - spans[i % 3], now);
            double change = (current.doubleValue() / before.doubleValue() - 1) * 100;
            String summary = String.format(Locale.US, "<b>1 %s = %s %s</b>, %s %.2f%% on the %s.",
                    baseCode, current.toPlainString(), code, change >= 0 ? "up" : "down", Math.abs(change), periods[i % 3]);
            items.add(new String[]{fields[2] + ": " + topics[i], "Stand-in news",
                    format.format(new Date((hour - i * 3 * 3600L) * 1000L)), summary,
                    baseUrl() + "/article?currency=" + code + "&item=" + i});
        }
        return items;
    }

    private String news(String code) {
        String[] keys = {"title", "source", "date", "summary", "link"};
        StringBuilder out = new StringBuilder("[");
        for (String[] item : newsItems(code)) {
            out.append(out.length() > 1 ? ",{" : "{");
            for (int k = 0; k < keys.length; k++) {
                out.append(k > 0 ? "," : "").append('"').append(keys[k]).append("\":\"")
                        .append(item[k].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    private String article(String code, int index) {
        String[] item = newsItems(code).get(index);
        return "<html><body><h1>" + item[0] + "</h1><p>" + item[1] + ", " + item[2] + "</p><p>" + item[3] + "</p></body></html>";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static int parseIndex(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void notFound(HttpExchange exchange, String message) throws IOException {
        send(exchange, 404, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
