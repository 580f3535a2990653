/*
 * Reads the numeric attributes of an animation start tag and gives the shared feed record a fresh
 * animation info object with an empty frame URL list. The listener writes into one
 * WDTRSSFeedRecord that the other item listeners also fill in. FrameStartListener appends to the
 * list made here, so this tag must be handled before its frames.
 */
package unnamed;

import android.sax.StartElementListener;

import com.valteno.android.common.rss.WDTRSSFeedRecord;
import com.valteno.android.common.rss.WDTRSSFeedRecordAnimationInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class AnimationStartListener implements StartElementListener{

    final FeedParser.ParseContext parser;
    final WDTRSSFeedRecord record;

    AnimationStartListener(FeedParser.ParseContext parseContext, WDTRSSFeedRecord record) {
        this.parser = parseContext;
        this.record = record;

    }

    @Override
    public void start(Attributes attributes) {
        String widthStr = attributes.getValue("width");
        // Integer.parseInt and Float.parseFloat throw on a missing attribute or on non-numeric
        // text, and nothing here catches it.
        int width = Integer.parseInt(widthStr);
        String heightStr = attributes.getValue("height");
        int height = Integer.parseInt(heightStr);
        String cyclesStr = attributes.getValue("cycles");
        int cycles = Integer.parseInt(cyclesStr);
        String frameDurationStr = attributes.getValue("frameDuration");
        float frameDuration = Float.parseFloat(frameDurationStr);
        String pauseDurationStr = attributes.getValue("pauseDuration");
        float pauseDuration = Float.parseFloat(pauseDurationStr);

        WDTRSSFeedRecord currentRecord = this.record;
        // A new object replaces any earlier item's info each time, so frame URLs never carry over
        // from one animation to the next.
        currentRecord.animationInfo = new WDTRSSFeedRecordAnimationInfo();
        currentRecord.animationInfo.width = width;
        currentRecord.animationInfo.height = height;
        currentRecord.animationInfo.cycles = cycles;
        currentRecord.animationInfo.frameDuration = frameDuration;
        currentRecord.animationInfo.pauseDuration = pauseDuration;
        currentRecord.animationInfo.frameUrls = new ArrayList<String>();
    }

}
