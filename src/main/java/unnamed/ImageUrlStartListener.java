/*
 * Stores the url attribute of an image start tag in the shared record's author field. A tag
 * without url sets author to null.
 */
package unnamed;

import android.sax.StartElementListener;

import com.valteno.android.common.rss.WDTRSSFeedRecord;

import org.xml.sax.Attributes;

final class ImageUrlStartListener implements StartElementListener{

    final FeedParser.ParseContext parser;
    final WDTRSSFeedRecord record;
    
    ImageUrlStartListener(FeedParser.ParseContext parseContext, WDTRSSFeedRecord record) {
        parser = parseContext;
        this.record = record;
    }

    @Override
    public void start(Attributes attributes) {
    	WDTRSSFeedRecord currentRecord = this.record;
    	currentRecord.author = attributes.getValue("url");
    }

}
