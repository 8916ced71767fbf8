package unnamed;

public class DateUtils {
    /** One Date that the graph changes in place and formats at once, on the main thread. */
    public static final java.util.Date sharedDate = new java.util.Date();

    /**
     * An hour label such as "18:00" or "6:00 PM"; style 1 is 24 h, 2 is 12 h and 0 follows
     * AppSettings.use12HourClock. Hour 24 is midnight at the end of the day.
     */
    public static String formatTime(int hour, int minute, int style) {
        boolean twelveHour = style == 2 || (style == 0 && AppSettings.use12HourClock);
        if (!twelveHour) {
            return String.format(java.util.Locale.getDefault(), "%d:%02d", hour, minute);
        }
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(java.util.Locale.getDefault(), "%d:%02d %s", h, minute, hour % 24 < 12 ? "AM" : "PM");
    }

    /** Day and month of a time in milliseconds, in the locale's order. */
    public static String formatShortDate(long millis) {
        String pattern = android.text.format.DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(), "dMMM");
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(millis));
    }

    /** The year of a time in milliseconds. */
    public static String formatYear(long millis) {
        return new java.text.SimpleDateFormat("yyyy", java.util.Locale.getDefault()).format(new java.util.Date(millis));
    }
}
