/*
 * Turns an item's description text into single-line plain text on the shared record, or into an
 * empty string when the body is null.
 */
package unnamed;

import android.sax.EndTextElementListener;
import android.text.Html;

import com.valteno.android.common.rss.WDTRSSFeedRecord;

final class DescriptionEndListener implements EndTextElementListener{

    final FeedParser.ParseContext parser;
    final WDTRSSFeedRecord record;

    DescriptionEndListener(FeedParser.ParseContext parseContext, WDTRSSFeedRecord record) {
        this.parser = parseContext;
        this.record = record;

    }

    @Override
    public void end(String body) {
    	WDTRSSFeedRecord currentRecord = this.record;
        if (body != null) {
            // Converts the HTML to text and replaces leftover tags and special characters with spaces.
    		body = Html.fromHtml(body).toString();
    		// Tags can survive fromHtml when the body held escaped markup such as "&lt;br/&gt;",
    		// which decodes to a literal "<br/>". Self-closing forms go first, then opening tags,
    		// then closing tags.
    		body = body.replaceAll("<(img|input|br|hr|link|base|basefont|frame|iframe|meta|area|col|param|div|span).*?/>", " ");
    		body = body.replaceAll("<(img|input|br|hr|link|base|basefont|frame|iframe|meta|area|col|param|div|span).*?>", " ");
            body = body.replaceAll("</(img|input|br|hr|link|base|basefont|frame|iframe|meta|area|col|param|div|span)>", " ");
            body = body.replace('\n',' ');
            body = body.replace('\u00a0', ' ');
            // U+FFFC is the object replacement character that fromHtml emits in place of images.
            body = body.replace('\ufffc', ' ');
            // This is a single pass, so three spaces only become two: "a   b" gives "a  b".
            body = body.replaceAll("  ", " ");
            body = body.trim();
            currentRecord.description = body;
        } else {
            currentRecord.description = "";
        }
    }

}
