package unnamed;

final class ResponseDelivery implements Runnable {

    final HttpRequest2 request;
    final byte[] data;

    ResponseDelivery(HttpRequest2 request, byte[] data) {
        this.request = request;
        this.data = data;
    }

    public final void run() {
    }

}
