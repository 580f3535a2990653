/*
 * A base state for a TtsRequest with empty start, stop and cancel. It sends messages by wrapping
 * them with the request and passing them to the request's dispatch.
 */
package unnamed;

abstract class BaseTtsRequestState extends RequestHandler implements RequestListener {

    /**
     * Holds the same request that was passed to super, kept with its own type so dispatch and host
     * can be reached.
     */
    protected final TtsRequest context;

    public BaseTtsRequestState(TtsRequest request) {
        super(request);
        this.context = request;
    }

    @Override
    public void start() {
    }

    @Override
    protected final void sendMessage(int what, String title, String body) {
        // The request travels inside the message, so whoever receives it can tell which request it
        // came from.
        RequestMessage msg = new RequestMessage(this.context, what, title, body);
        this.context.dispatch(msg);
    }

    @Override
    public void stop() {
    }

    @Override
    public void cancel() {
    }

    protected final HostContext getHostContext() {
        // The request's host must be a HostContext, or this cast throws.
        return (HostContext) this.context.host;
    }
}
