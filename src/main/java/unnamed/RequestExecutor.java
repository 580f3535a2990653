/*
 * Runs push requests one at a time, attaching each request's listener and keeping the request in a
 * list until its execution finishes.
 */
package unnamed;

import java.util.ArrayList;

public final class RequestExecutor extends SerialExecutor {

    private ArrayList<PushRequest> requests = new ArrayList<PushRequest>();

    public final void enqueue(PushRequest request, PushRequest.ResponseListener listener) {
        // The listener is attached before execution so it is in place when the request runs.
        request.listener = listener;
        // Locked because enqueue runs on the caller's thread while afterExecute runs on the worker
        // thread.
        synchronized(requests) {
            requests.add(request);
        }
        execute(request);
    }

    protected final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (r instanceof PushRequest) {
            PushRequest request = (PushRequest) r;

            synchronized(requests) {
                if (requests.contains(request)) {
                    requests.remove(request);
                }
            }

        }
    }
}
