/*
 * At the end of each item, copies the shared scratch record into a new WDTRSSFeedRecord and
 * appends it to the result list, then resets some fields for the next item. Every item listener
 * writes into that one reused record, so this copy is what keeps each list entry separate.
 */
package unnamed;

import android.sax.EndElementListener;

import com.valteno.android.common.rss.WDTRSSFeedRecord;
import com.valteno.android.common.rss.WDTRSSFeedRecordAnimationInfo;

import java.util.ArrayList;
import java.util.List;

final class RecordEndListener implements EndElementListener {

    final FeedParser.ParseContext parser;
    final List records;
    final WDTRSSFeedRecord record;

    RecordEndListener(FeedParser.ParseContext parseContext, List list,
                      WDTRSSFeedRecord record) {
        parser = parseContext;
        records = list;
        this.record = record;
    }

    @Override
    public void end() {
        List list = records;
        WDTRSSFeedRecord record = this.record;
        WDTRSSFeedRecord newRecord = new WDTRSSFeedRecord();
        newRecord.guid = record.guid;
        newRecord.pubDate = record.pubDate;
        newRecord.title = record.title;
        newRecord.link = record.link;
        newRecord.description = record.description;
        newRecord.author = record.author;
        newRecord.summary = record.summary;
        newRecord.position = record.position;
        newRecord.category = record.category;
        // animation
        	WDTRSSFeedRecordAnimationInfo copy = null;
        	if (record.animationInfo != null) {
		        copy = new WDTRSSFeedRecordAnimationInfo();
		    	copy.width = record.animationInfo.width;
		    	copy.height = record.animationInfo.height;
		    	copy.cycles = record.animationInfo.cycles;
		    	copy.frameDuration = record.animationInfo.frameDuration;
		    	copy.pauseDuration = record.animationInfo.pauseDuration;
		    	// The frame list is cloned so that frames added later to the scratch record don't
		    	// change this entry. The clone is shallow, which is enough for String elements.
		    	copy.frameUrls = (ArrayList<String>) record.animationInfo.frameUrls.clone();
		        newRecord.animationInfo = copy;
        	}
        list.add(newRecord);
        // Only these four fields are reset. Title, link, description, pubDate, author, category
        // and animationInfo carry into the next item unless its tags overwrite them. highlighted
        // is reset here but is not copied above.
        this.record.summary = "";
        this.record.position = 0;
        this.record.guid = null;
        this.record.highlighted = false;
    }

}
