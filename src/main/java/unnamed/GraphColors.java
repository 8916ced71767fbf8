package unnamed;

/**
 * The colours of a graph and which of its lines are drawn. style picks the layout (1 is compact)
 * and, through applyTheme, the palette: 2 is the dark one.
 */
public final class GraphColors {
    public int style = 1;
    public int lineCount = 5;

    public int backgroundColor = 0xffffffff;
    public int gridColor = 0xffe0e0e0;
    public int labelColor = 0xff5f6368;
    public int axisColor = 0xff5f6368;
    public int textColor = 0xff202124;
    public int titleColor = 0xff202124;
    public int rateColor = 0xff202124;
    public int dateColor = 0xff5f6368;
    public int weekendColor = 0xff9e9e9e;
    public int previousCloseColor = 0xff5f6368;
    public int previousCloseLineColor = 0xff9e9e9e;
    public int markerTextColor = 0xffffffff;
    public int markerColor = 0xff1a73e8;
    /** The rate line. */
    public int normalColor = 0xff1a73e8;
    /** The rate line where the points are highlighted (weekends). */
    public int accentColor = 0xff9e9e9e;
    /** The area under the line. */
    public int fillColor = 0x321a73e8;

    public boolean showAxisLines = true;
    public boolean showRightAxis = false;
    public boolean showBottomLine = true;
    public boolean showVerticalGrid = false;
    public boolean showHorizontalGrid = true;
    public boolean showSeries = true;
    public boolean filled = false;

    public void applyTheme() {
        boolean dark = style == 2;
        backgroundColor = dark ? 0xff202124 : 0xffffffff;
        gridColor = dark ? 0xff3c4043 : 0xffe0e0e0;
        labelColor = dark ? 0xff9aa0a6 : 0xff5f6368;
        axisColor = labelColor;
        textColor = dark ? 0xffe8eaed : 0xff202124;
        titleColor = textColor;
        rateColor = textColor;
        dateColor = labelColor;
        previousCloseColor = labelColor;
        weekendColor = dark ? 0xff757575 : 0xff9e9e9e;
        previousCloseLineColor = weekendColor;
        accentColor = weekendColor;
        markerTextColor = dark ? 0xff202124 : 0xffffffff;
        normalColor = dark ? 0xff8ab4f8 : 0xff1a73e8;
        markerColor = normalColor;
        fillColor = 0x32000000 | (normalColor & 0x00ffffff);
    }
}
