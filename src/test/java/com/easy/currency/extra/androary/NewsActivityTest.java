/*
 * Drives the news screen against a local StandInServer whose URL each test writes into the
 * "Server" preferences before anything reads it. The end-to-end test opens the news screen from
 * the converter and waits for background loads with awaitLoad. It reads the list with rows and
 * switches currency through pick, then checks sharing and the error state once the server stops.
 * The other two tests call NewsLoadTask.doInBackground and FileStore.parse directly on the test
 * thread to pin down the one-hour cache and the all-or-nothing parse.
 */
package com.easy.currency.extra.androary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FileStore;
import unnamed.NewsLoadTask;
import unnamed.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    private StandInServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // The news code reads the server address under serverUrl; commit writes synchronously, so
        // the value is stored before any activity starts.
        context.getSharedPreferences("Server", Context.MODE_PRIVATE).edit().putString("serverUrl", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        // Tests that stop the server start a new one before they end, so there is always a live
        // server to stop here.
        server.stop();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s, while news.loadTask is non-null. The
     * real sleep gives the load's background thread time, and idling the main looper runs what it
     * posted back. It returns without failing on timeout, so a stuck load shows up only as a later
     * assertion.
     */
    private static void awaitLoad(NewsActivity news) throws InterruptedException {
        for (int i = 0; i < 200 && news.loadTask != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The rows on screen: title, source, date and summary of each. */
    private static String rows(NewsActivity news) {
        // Only rows the RecyclerView has attached as children are read. Each becomes "title |
        // source | date | summary" plus a newline, so three rows make three lines.
        StringBuilder out = new StringBuilder();
        RecyclerView list = news.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.news_title, R.id.news_source, R.id.news_date, R.id.news_summary}) {
                out.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.news_summary ? "\n" : " | ");
            }
        }
        return out.toString();
    }

    /** Opens the currency sheet from the toolbar and taps the row of code. */
    private static void pick(NewsActivity news, String code) {
        // The toolbar item's action view opens the sheet; idling the looper lets the dialog show
        // before its list is read.
        news.setCurrencyItem.getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sheetList = news.pickerDialog.currencyList;
        // A RecyclerView creates child rows only once measured and laid out, which nothing does
        // here on its own; the 1080 by 4000 pixel box leaves room for many rows, so the wanted one
        // is among the children.
        sheetList.measure(0, 0);
        sheetList.layout(0, 0, 1080, 4000);
        for (int i = 0; i < sheetList.getChildCount(); i++) {
            View row = sheetList.getChildAt(i);
            // The content description starts with the code and a comma, so "EUR" matches "EUR,..."
            // but not a longer code that merely begins with those letters.
            if (row.getContentDescription().toString().startsWith(code + ",")) {
                row.performClick();
                return;
            }
        }
        // Reaching this line means no attached row carries the code, and the test fails.
        throw new AssertionError("no row for " + code);
    }

    @Test
    public void newsOfTheChosenCurrencyAreListedSharedAndFailWithoutTheServer() throws Exception {
        HostProcess.start();
        CurrencyConverter converter = Robolectric.buildActivity(CurrencyConverter.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        converter.views.newsButtonWrapper.performClick();
        // The converter's news button starts the news screen; the shadow hands back that intent so
        // the news activity is built from exactly what the converter sent.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, shadowOf(converter).getNextStartedActivity()).setup().get();
        awaitLoad(news);
        String usd = rows(news);
        System.out.println("USD news:\n" + usd);
        // The server returns three USD articles, so three rows are attached once the load ends.
        assertEquals(3, news.recyclerView.getChildCount());
        assertTrue(usd.startsWith("US dollar: Federal Reserve holds rates | Stand-in news | "));

        // Picking EUR must reload the list, change the toolbar text and persist currencyCode in
        // the "AppSettings" preferences, as the next asserts check.
        pick(news, "EUR");
        awaitLoad(news);
        String eur = rows(news);
        System.out.println("EUR news:\n" + eur);
        assertTrue(eur.startsWith("Euro: ECB keeps policy steady | Stand-in news | "));
        assertEquals("EUR", news.currencyTextView.getText().toString());
        assertEquals("EUR", context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getString("currencyCode", null));

        // action_share enters selection mode; tapping rows 0 and 2 selects two articles, which the
        // action bar title then counts.
        news.toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        news.recyclerView.getChildAt(0).performClick();
        news.recyclerView.getChildAt(2).performClick();
        assertEquals("2 selected", news.getSupportActionBar().getTitle().toString());
        news.toolbar.getMenu().performIdentifierAction(R.id.action_share_selection, 0);
        // The started activity is a chooser whose EXTRA_INTENT holds the send intent. Its text
        // opens with a header naming the currency, then lists each selected article, while the
        // middle row "Eurozone inflation eases" stays out.
        Intent chooser = shadowOf(news).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        System.out.println("Share text:\n" + text);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(text.startsWith("News: Euro (EUR)\n\nEuro: ECB keeps policy steady\nStand-in news\n"));
        // The first article's link, ending "/article?currency=EUR&item=0", sits right before the
        // blank line and the second selected article.
        assertTrue(text.contains("/article?currency=EUR&item=0\n\nEuro: German exports recover\n"));
        assertFalse(text.contains("Eurozone inflation eases"));
        // Sharing the selection also leaves selection mode.
        assertFalse(news.selectionMode);

        // With the server stopped, the GBP load fails and must show the error state with its retry
        // button in place of the list.
        server.stop();
        pick(news, "GBP");
        awaitLoad(news);
        System.out.println("Error state: " + news.errorTitle.getText() + " / " + news.errorText.getText());
        assertEquals(View.VISIBLE, news.errorState.getVisibility());
        assertEquals(View.GONE, news.recyclerView.getVisibility());
        assertEquals(news.getString(R.string.news_download_error), news.errorText.getText().toString());
        assertEquals(View.VISIBLE, news.retryButton.getVisibility());
        // The new server only gives stopServer something to stop; its URL is not stored because
        // nothing loads afterwards.
        server = StandInServer.start(0);
    }

    private static String firstTitle(NewsLoadTask task) {
        // Null stands for an empty list, so a failed load compares unequal to any title.
        return task.newsFetcher.newsItems.isEmpty() ? null : task.newsFetcher.newsItems.get(0).title;
    }

    @Test
    public void feedIsCachedForAnHourAndOnlyWhenItParses() throws Exception {
        // The cache lives in "currency_news" under keys per currency: the time in USDZIP_ts and
        // the feed text in USDZIP_news_data.
        SharedPreferences prefs = context.getSharedPreferences("currency_news", Context.MODE_PRIVATE);
        String cached = "[{\"title\":\"Cached\",\"source\":\"S\",\"date\":\"D\",\"summary\":\"<b>x</b>\",\"link\":\"L\"}]";
        long minute = 60000L;

        // An entry written 59 minutes ago is still fresh, so the task returns the cached title
        // without asking the server.
        prefs.edit().putLong("USDZIP_ts", System.currentTimeMillis() - 59 * minute).putString("USDZIP_news_data", cached).commit();
        // doInBackground runs synchronously on the test thread; the null second argument is passed
        // as it stands.
        NewsLoadTask task = new NewsLoadTask(context, null, "USD");
        task.doInBackground();
        assertTrue(task.success);
        assertEquals("Cached", firstTitle(task));
        // Another currency has its own cache entry.
        task = new NewsLoadTask(context, null, "GBP");
        task.doInBackground();
        assertEquals("British pound: Bank of England minutes", firstTitle(task));

        // At 60 minutes the entry counts as stale, so the limit lies between 59 and 60. The
        // server's feed replaces the text and the time is reset to now.
        prefs.edit().putLong("USDZIP_ts", System.currentTimeMillis() - 60 * minute).commit();
        task = new NewsLoadTask(context, null, "USD");
        task.doInBackground();
        assertEquals("US dollar: Federal Reserve holds rates", firstTitle(task));
        assertTrue(prefs.getString("USDZIP_news_data", "").contains("Federal Reserve"));
        assertTrue(System.currentTimeMillis() - prefs.getLong("USDZIP_ts", 0) < minute);

        // A cached text that does not parse is downloaded again; without the server nothing loads
        // and nothing is stored.
        prefs.edit().putString("USDZIP_news_data", "not a feed").commit();
        server.stop();
        task = new NewsLoadTask(context, null, "USD");
        task.doInBackground();
        assertFalse(task.success);
        // The failed load leaves the stored text as it was rather than overwriting it.
        assertEquals("not a feed", prefs.getString("USDZIP_news_data", null));
        server = StandInServer.start(0);
        // The restarted server's URL is written again, since its baseUrl can differ from the
        // stopped one's.
        context.getSharedPreferences("Server", Context.MODE_PRIVATE).edit().putString("serverUrl", server.baseUrl()).commit();
        task = new NewsLoadTask(context, null, "USD");
        // The stored text still does not parse, so this task downloads even though the stored time
        // is recent, and succeeds.
        task.doInBackground();
        assertTrue(task.success);
        assertEquals("US dollar: Federal Reserve holds rates", firstTitle(task));
    }

    @Test
    public void feedParsesOnlyWhenEveryArticleHasEveryField() {
        FileStore store = new FileStore(context, "USD");
        // A parsed article keeps every field verbatim, the summary's HTML tags included.
        assertTrue(store.parse("[{\"title\":\"T\",\"source\":\"S\",\"date\":\"D\",\"summary\":\"<b>x</b>\",\"link\":\"L\"}]"));
        assertEquals("T S D <b>x</b> L", store.newsItems.get(0).title + " " + store.newsItems.get(0).source + " "
                + store.newsItems.get(0).date + " " + store.newsItems.get(0).summary + " " + store.newsItems.get(0).link);
        // The second article has only a title, so the whole feed is rejected and the list emptied
        // rather than keeping the first article.
        assertFalse(store.parse("[{\"title\":\"T\",\"source\":\"S\",\"date\":\"D\",\"summary\":\"x\",\"link\":\"L\"},{\"title\":\"No link\"}]"));
        assertTrue(store.newsItems.isEmpty());
        // Text that is not a JSON array fails as well.
        assertFalse(store.parse("<rss/>"));
    }
}
