package unnamed;

/**
 * The host of the currency picker sheet: the converter and the news screen. The news screen has no
 * favourites, so the favourites and layout calls default to doing nothing there.
 */
public interface SheetListener {
    void onCurrencySelected(String code);

    void openAllCurrencies(boolean sortMode);

    /** The code the host shows now; null when the host has none. */
    default String currentCurrencyCode() {
        return null;
    }

    /** A non-null key turns the sheet's favourites off; the news screen passes its currency. */
    default String getFavoritesKey() {
        return currentCurrencyCode();
    }

    default boolean isFavoritesMode() {
        return false;
    }

    default void onCompactWidthChanged(boolean compactWidth) {
    }

    default void onFavoritesChanged() {
    }

    default boolean isMenuLocked() {
        return false;
    }
}
