/*
 * A lazily created singleton that keeps one Entry per activity id listed in ActivityConditions
 * settings. LoadEntriesTask downloads an activity's text in the background. Back on the main
 * thread, it stores the text with a timestamp and passes it to the listener.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * The "did you know" text of each activity: JSON {"title", "content"} fetched from the content
 * server and kept for refreshIntervalMs. The listener hears of each text that arrives.
 */
public final class DidYouKnowManager {

    public static long refreshIntervalMs = TimeUtils.millisPerDay;

    private static final String URL_FORMAT = "http://service.example/didyouknow?activity=%s&name=%s";

    private static DidYouKnowManager instance;

    public interface DidYouKnowListener {
        void onResult(String id, String result);
    }

    public static final class Entry {
        public long downloadTime;
        public String text;
    }

    public DidYouKnowListener listener;

    /** One entry per activity id; never downloaded ones have downloadTime 0. */
    public final HashMap<String, Entry> entries = new HashMap<String, Entry>();

    /**
     * The map is filled only on this first call, so activity ids added to the settings later never
     * get an entry.
     */
    public static DidYouKnowManager getInstance() {
        if (instance == null) {
            instance = new DidYouKnowManager();
            for (String id : ActivityConditions.getInstance().settings.keySet()) {
                instance.entries.put(id, new Entry());
            }
        }
        return instance;
    }

    /** Run with {activity id, activity name}; stores the text and tells the listener. */
    public final class LoadEntriesTask extends AsyncTask<String, Void, String> {
        private String id;

        @Override
        protected String doInBackground(String... idAndName) {
            // The id is kept in a field because onPostExecute needs it to find the entry, and it
            // gets only the text.
            id = idAndName[0];
            // Both the id and the name are URI-encoded before going into the query, so spaces or
            // '&' in a name cannot break the URL.
            byte[] body = new HttpRequest(String.format(URL_FORMAT, Uri.encode(id), Uri.encode(idAndName[1]))).fetchBytes();
            // A failed fetch yields null, and onPostExecute ignores null, so the entry keeps its
            // previous text and download time.
            return body == null ? null : new String(body);
        }

        @Override
        protected void onPostExecute(String text) {
            if (text != null) {
                Entry entry = entries.get(id);
                entry.text = text;
                // The download time is stamped only on success, so an entry that never loaded
                // keeps downloadTime 0.
                entry.downloadTime = TimeUtils.currentTimeMillis();
                if (listener != null) {
                    listener.onResult(id, text);
                }
            }
        }
    }
}
