package unnamed;

/** Set on a graph view by the screen that shows the loaded rate and change beside the graph. */
public interface GraphDataListener {
}
