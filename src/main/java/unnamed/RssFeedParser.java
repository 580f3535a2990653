/*
 * Builds an android.sax element tree on the path rss/channel/item, registering one listener per
 * field, and runs a namespace-aware SAX reader over the fetched bytes. parse() fetches the feed
 * with HttpRequest and hands the bytes to parse(byte[]). The per-field listeners all share one
 * record and one ParseContext, and the item-end listener receives the result list.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

import com.valteno.android.common.rss.WDTRSSFeedRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Fetches an RSS 2.0 feed and turns its items into records: title, link, description (as text),
 * publication date and the media:content image URL (kept in author). The callback runs on the
 * thread that called parse, with null when the feed cannot be fetched or read.
 */
public final class RssFeedParser extends FeedParser {

    /**
     * Namespace URI of media:content. The child only matches because the factory below is
     * namespace-aware.
     */
    private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";

    public RssFeedParser(String feedUrl, RecordsCallback callback) {
        super(feedUrl, callback);
    }

    @Override
    public void parse() {
        new HttpRequest(feedUrl).get(new HttpRequest.ResponseCallback() {
            public void onSuccess(byte[] response) {
                // A feed that downloads but fails to parse also reaches the callback as null,
                // because parse(byte[]) returns null in that case.
                callback.onRecordsParsed(parse(response));
            }

            public void onError() {
                callback.onRecordsParsed(null);
            }
        });
    }

    /**
     * Works on any bytes. A well-formed feed with no items gives an empty list, and anything the
     * reader rejects gives null.
     */
    List<WDTRSSFeedRecord> parse(byte[] feed) {
        ParseContext context = new ParseContext();
        List<WDTRSSFeedRecord> records = new ArrayList<WDTRSSFeedRecord>();
        // This one record object is handed to every field listener, so each item's fields are
        // written into the same instance that RecordEndListener receives.
        WDTRSSFeedRecord record = new WDTRSSFeedRecord();
        RootElement root = new RootElement("rss");
        Element item = root.getChild("channel").getChild("item");
        // Set on item, so it fires once at the end of each item element, after the listeners of
        // that item's children have run.
        item.setEndElementListener(new RecordEndListener(context, records, record));
        item.getChild("title").setEndTextElementListener(new TitleEndListener(context, record));
        // The link uses a full text listener, with start and end, while the other fields use
        // end-text listeners only.
        item.getChild("link").setTextElementListener(new LinkTextListener(context, record));
        item.getChild("description").setEndTextElementListener(new DescriptionEndListener(context, record));
        item.getChild("pubDate").setEndTextElementListener(new DateEndListener(context, record));
        // A start listener receives the element's attributes but not its text, so the image URL
        // must come from an attribute.
        item.getChild(MEDIA_NS, "content").setStartElementListener(new ImageUrlStartListener(context, record));
        try {
            // A namespace-aware SAX reader, as android.sax needs (the platform's, or the JVM's on a host)
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(root.getContentHandler());
            reader.parse(new InputSource(new ByteArrayInputStream(feed)));
        } catch (Exception e) {
            Logger.error();
            return null;
        }
        return records;
    }
}
