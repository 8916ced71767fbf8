package unnamed;

/**
 * The update frequencies that the settings screen offers, in milliseconds: 1, 2, 5, 15 and 30
 * minutes, then -1 for a daily check. The last slot, manualIndex, is the manual choice, which
 * turns the automatic update off instead of naming an interval.
 */
public abstract class UpdateIntervals {
    public static final int[] values = {60000, 120000, 300000, 900000, 1800000, -1};
    public static final int manualIndex = 6;
    public static final int count = 7;
}
