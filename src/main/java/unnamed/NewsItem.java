package unnamed;

/**
 * One news article of the feed: the row shows the title, the source and the date in its meta
 * line, and the summary (HTML); a tap opens the link. selected is the row's share checkbox.
 */
public final class NewsItem {
    public final String title;
    public final String source;
    public final String date;
    public final String summary;
    public final String link;
    public boolean selected;

    public NewsItem(String title, String source, String date, String summary, String link) {
        this.title = title;
        this.source = source;
        this.date = date;
        this.summary = summary;
        this.link = link;
    }
}
