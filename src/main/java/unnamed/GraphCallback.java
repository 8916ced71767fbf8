package unnamed;

/** Hears of the problems of a graph: download errors of a range and layout faults. */
public interface GraphCallback {
    void onDownloadErrors(DownloadErrors errors, int range);

    void onGraphError(int range, String message);
}
