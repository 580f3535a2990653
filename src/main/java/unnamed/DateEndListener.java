package unnamed;

import android.sax.EndTextElementListener;

import com.valteno.android.common.rss.WDTRSSFeedRecord;

import java.text.ParseException;

final class DateEndListener implements EndTextElementListener{

    final FeedParser.ParseContext parser;
    final WDTRSSFeedRecord record;

    DateEndListener(FeedParser.ParseContext parseContext, WDTRSSFeedRecord record) {
        parser = parseContext;
        this.record = record;

    }

    @Override
    public void end(String body) {

    	WDTRSSFeedRecord currentRecord = this.record;

        try {
            // If parsing fails, pubDate is cleared: the record object is reused, so it would
            // otherwise keep the prior item's date.
            currentRecord.pubDate = WDTRSSFeedRecord.rfcDateFormat.parse(body.trim());
        } catch(ParseException pe) {
            // leave the publication date unset
            currentRecord.pubDate = null;
        }
    }
}
