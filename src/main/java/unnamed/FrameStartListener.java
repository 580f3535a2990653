/*
 * Appends a frame tag's url attribute to the shared record's animation frame list.
 * AnimationStartListener must already have set animationInfo, and a tag without url adds null.
 */
package unnamed;

import android.sax.StartElementListener;

import com.valteno.android.common.rss.WDTRSSFeedRecord;

import org.xml.sax.Attributes;

final class FrameStartListener implements StartElementListener{

    final FeedParser.ParseContext parser;
    final WDTRSSFeedRecord record;
    
    FrameStartListener(FeedParser.ParseContext parseContext, WDTRSSFeedRecord record) {
        parser = parseContext;
        this.record = record;
    }

    @Override
    public void start(Attributes attributes) {
        String url = attributes.getValue("url");

    	WDTRSSFeedRecord currentRecord = this.record;
    	currentRecord.animationInfo.frameUrls.add(url);
    }

}
