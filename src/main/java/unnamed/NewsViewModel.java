package unnamed;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * Keeps the news screen's rows and load state across recreation. cachedCurrency names the
 * currency the items belong to; loading and loadingCurrency describe a load in progress;
 * showingCached tells that the load keeps the rows on screen; selectionMode records whether
 * selection mode is on.
 */
public final class NewsViewModel extends ViewModel {
    public final ArrayList<NewsItem> items = new ArrayList<>();
    public String cachedCurrency;
    public boolean selectionMode;
    public boolean loading;
    public String loadingCurrency;
    public boolean showingCached;
}
