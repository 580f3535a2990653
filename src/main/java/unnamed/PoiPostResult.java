package unnamed;

import java.util.ArrayList;

final class PoiPostResult implements Runnable {

    final PoiParser parser;
    final ArrayList list;

    PoiPostResult(PoiParser queue, ArrayList arg) {
        super();
        this.parser = queue;
        this.list = arg;
    }

    @Override
    public final void run() {
        if (this.parser.listener != null) {
            this.parser.listener.onMarkersReady(this.list);
        }
    }
}
