/*
 * Sets the shared record's link from a tag's href attribute at start and from its text at end.
 * Non-empty text wins over href. A missing href or empty text leaves the earlier link in place, so
 * <link href="a"/> keeps "a".
 */
package unnamed;

import android.sax.TextElementListener;

import com.valteno.android.common.rss.WDTRSSFeedRecord;

import org.xml.sax.Attributes;

final class LinkTextListener implements TextElementListener{

    final FeedParser.ParseContext parser;
    final WDTRSSFeedRecord record;

    LinkTextListener(FeedParser.ParseContext parseContext, WDTRSSFeedRecord record) {
        parser = parseContext;
        this.record = record;

    }

    @Override
    public void start(Attributes attributes) {
    	WDTRSSFeedRecord currentRecord = this.record;
			String link = attributes.getValue("href");
        	if (link != null) {
        		currentRecord.link = link;
        	}
    }

    @Override
    public void end(String body) {
    	WDTRSSFeedRecord currentRecord = this.record;
        	if (body != null && !body.equals("")) {
        		currentRecord.link = body;
        	}
    }

}
