package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <code>ValidFramesFetcher</code> uses this interface to deliver its results.
 * 
 *
 */
interface ValidFramesCallback {
    /**
     * Called from onPostExecute only after a successful fetch that was not cancelled.
     */
    public void onFramesReceived(
            final HashMap<String, ArrayList<String>> validFrames);
}
