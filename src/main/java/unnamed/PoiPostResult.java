/*
 * Runs on the main thread, posted by PoiParser, and hands the parsed marker options to the
 * parser's listener when one is set.
 */
package unnamed;

import java.util.ArrayList;

final class PoiPostResult implements Runnable {

    final PoiParser parser;
    final ArrayList list;

    PoiPostResult(PoiParser parser, ArrayList markers) {
        super();
        this.parser = parser;
        this.list = markers;
    }

    @Override
    public final void run() {
        if (this.parser.listener != null) {
            this.parser.listener.onMarkersReady(this.list);
        }
    }
}
