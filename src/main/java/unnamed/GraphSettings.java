package unnamed;

/**
 * What a graph view shows and how it animates, set by the screen that owns the view before the
 * first load. The colours and the layout style are in colors.
 */
public final class GraphSettings {
    public static Object formatter;
    public static Object sharedConfig;

    public final GraphColors colors = new GraphColors();
    /** Upper bound of the points loaded for the graph; the view lowers it to its width in dp. */
    public short maxPoints = 500;
    /** A fixed text size in px for the labels; 0 fits the text to the view. */
    public float textSize;
    public boolean largeText;
    public boolean touchEnabled;
    /** The header line: the pair's title and the legend of its rate line. */
    public boolean showHeader = true;
    public boolean showMarker = true;
    public boolean fillBelow = true;
    /** The time format of the hour labels: 0 follows the device setting, 1 is 24 h, 2 is 12 h. */
    public int labelMode;
    public static int serverOrder = 1;
    public int colorScheme;
    public int animationDuration = 500;

    public boolean revealLine = true;
    public boolean revealArea = true;
    public boolean fadeInLine = true;
    public boolean fadeInArea = true;
    public boolean fadeInLabels = true;
    public boolean animateChart = true;
    public boolean animateMarker;
    public boolean opaqueText = true;

    public boolean showPeriodButtons = true;
    public boolean showChange = true;
    public boolean showCurrentRate = true;
    public boolean showFooter = true;
    public boolean showLegend = true;
    public boolean showGrid = true;
    public boolean showAxisLabels = true;
    public boolean showValues = true;
    public boolean zoomEnabled;
    public boolean animate = true;
    public boolean smoothLines;
    public boolean debug;

    /** Style 1 is the small panel layout, with the labels on the header lines. */
    public boolean isCompact() {
        return colors.style == 1;
    }
}
