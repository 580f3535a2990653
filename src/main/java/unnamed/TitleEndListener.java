/*
 * Copies an item's title text unchanged onto the shared record that RecordEndListener later
 * snapshots. Unlike the description, it gets no trimming or HTML handling.
 */
package unnamed;

import android.sax.EndTextElementListener;

import com.valteno.android.common.rss.WDTRSSFeedRecord;

final class TitleEndListener implements EndTextElementListener{

    final FeedParser.ParseContext parser;
    final WDTRSSFeedRecord record;

    TitleEndListener(FeedParser.ParseContext parseContext, WDTRSSFeedRecord record) {
        this.parser = parseContext;
        this.record = record;

    }

    @Override
    public void end(String body) {
        WDTRSSFeedRecord currentRecord = this.record;

        currentRecord.title = body;
    }

}
