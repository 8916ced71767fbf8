package unnamed;

/** Hears where the touch markers of a graph are; both points are null once the finger lifts. */
public interface TouchMarkerListener {
    void onMarkerMoved(GraphData first, GraphData second);
}
