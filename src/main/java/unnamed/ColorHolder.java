package unnamed;

public class ColorHolder {
    /** The calculator's colours for operators and for errors, read from its theme. */
    public static int operatorColor;
    public static int warningColor;

    /** The text sizes found by fitTextSize, until clearCache. */
    public static final java.util.HashMap<String, Integer> fittedSizes = new java.util.HashMap<>();

    public static int dpToPx(android.content.Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the text size at which sample is height px high, measuring into bounds, and returns it.
     */
    public static int fitTextSize(android.graphics.Paint paint, android.graphics.Rect bounds, String sample, int height) {
        String key = sample + "|" + height + "|" + paint.isFakeBoldText() + "|" + paint.getTypeface();
        Integer size = fittedSizes.get(key);
        if (size == null) {
            paint.setTextSize(100.0f);
            paint.getTextBounds(sample, 0, sample.length(), bounds);
            size = bounds.height() > 0 ? Math.max(1, Math.round(100.0f * height / bounds.height())) : Math.max(1, height);
            fittedSizes.put(key, size);
        }
        paint.setTextSize(size);
        paint.getTextBounds(sample, 0, sample.length(), bounds);
        return size;
    }

    public static void clearCache() {
        fittedSizes.clear();
    }

    /** A value between 0 and 1 with one significant digit, such as 0.005. */
    public static boolean isScaled(java.math.BigDecimal value) {
        return value.signum() > 0 && value.compareTo(java.math.BigDecimal.ONE) < 0
                && value.unscaledValue().compareTo(java.math.BigInteger.TEN) < 0;
    }

    public static java.math.BigDecimal divide(java.math.BigDecimal value, java.math.BigDecimal divisor) {
        return value.divide(divisor, java.math.MathContext.DECIMAL64);
    }

    /** A time in seconds as a date and time for the log. */
    public static String formatTime(long seconds) {
        return java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(seconds * 1000L));
    }

    /** Null, zero and negative rates are not usable. */
    public static boolean isInvalidRate(java.math.BigDecimal rate) {
        return rate == null || rate.signum() <= 0;
    }

    /**
     * Creates the notification channel of the rate updates, named after the app; the rate update
     * calls it once per process.
     */
    public static void createNotification(android.content.Context context) {
        android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
        if (manager == null) return;
        manager.createNotificationChannel(new android.app.NotificationChannel("rate_updates",
                context.getApplicationInfo().loadLabel(context.getPackageManager()),
                android.app.NotificationManager.IMPORTANCE_LOW));
    }
}
