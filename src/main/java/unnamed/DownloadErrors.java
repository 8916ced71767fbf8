package unnamed;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * The outcome of a graph download for the graph's callback: the last error, the server the data
 * came from (-1 for none) and whether the data had expired. The static helpers name the errors.
 */
public final class DownloadErrors {
    public final String error;
    public final int server;
    public final boolean expired;

    public DownloadErrors(String error, int server, boolean expired) {
        this.error = error;
        this.server = server;
        this.expired = expired;
    }

    /** Null when the first server gave fresh data without an error. */
    public static DownloadErrors build(String error, int server, boolean expired) {
        if (error == null && server == 0 && !expired) {
            return null;
        }
        return new DownloadErrors(error, server, expired);
    }

    public static String forResponseCode(int code) {
        return "http_" + code;
    }

    public static String forException(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return "timeout";
        }
        if (e instanceof UnknownHostException) {
            return "unknown_host";
        }
        if (e instanceof FileNotFoundException) {
            return "not_found";
        }
        if (e instanceof SecurityException) {
            return "security";
        }
        return "io_" + e.getClass().getSimpleName();
    }
}
