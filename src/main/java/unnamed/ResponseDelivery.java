/*
 * Bundles a MapOverlayRequest with response bytes as a Runnable, keeping both in final fields.
 */
package unnamed;

final class ResponseDelivery implements Runnable {

    final MapOverlayRequest request;
    final byte[] data;

    ResponseDelivery(MapOverlayRequest request, byte[] data) {
        this.request = request;
        this.data = data;
    }

    public final void run() {
    }

}
