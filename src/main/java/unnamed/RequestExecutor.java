package unnamed;

import java.util.ArrayList;

public final class RequestExecutor extends SerialExecutor {

    private ArrayList<HttpRequest3> requests = new ArrayList<HttpRequest3>();

    public final void enqueue(HttpRequest3 request, HttpRequest3.ResponseListener listener) {
        request.listener = listener;
        synchronized(requests) {
            requests.add(request);
        }
        execute(request);
    }

    protected final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (r instanceof HttpRequest3) {
            HttpRequest3 request = (HttpRequest3) r;

            synchronized(requests) {
                if (requests.contains(request)) {
                    requests.remove(request);
                }
            }

        }
    }
}
