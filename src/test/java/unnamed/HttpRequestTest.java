/*
 * Runs HttpRequest and PushRequest against a local HTTP server that answers every path with "path
 * " plus the request URI, and a 404 for "/missing". Each asynchronous test stores what its
 * callback got in the shared result field, then polls until that field is set. The polling also
 * drains the main looper, so callbacks posted there can run.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;

    private String result;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests read it back from getAddress() instead
        // of fixing one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("path " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            // Only the path is compared, so "/missing?lat=1.5" still gets a 404 even though the
            // helper adds a query.
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Every request made here carries lat=1.5, so the expected bodies always end with that
     * parameter.
     */
    private void get(String path) throws InterruptedException {
        HttpRequest request = new HttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + path);
        request.addQueryParam("lat", "1.5");
        request.get(new HttpRequest.ResponseCallback() {
            public void onSuccess(byte[] response) {
                result = new String(response, StandardCharsets.UTF_8);
            }

            public void onError() {
                result = "error";
            }
        });
        waitForResult();
    }

    private void waitForResult() throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about five seconds. A timed-out test then fails on
        // its assertion with a null result rather than hanging.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            // Idling the main looper lets callbacks that were posted to it reach the result field.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getDeliversTheBodyWithTheQuery() throws Exception {
        get("/feed");
        assertEquals("path /feed?lat=1.5", result);
    }

    @Test
    public void getAddsTheQueryAfterTheUrlsOwn() throws Exception {
        get("/feed?id=7");
        // The URL's own "id=7" stays first and the added parameter follows with '&', not a second
        // '?'.
        assertEquals("path /feed?id=7&lat=1.5", result);
    }

    @Test
    public void errorStatusGoesToOnError() throws Exception {
        get("/missing");
        assertEquals("error", result);
    }

    @Test
    public void pushAnswerThatIsNotJsonReachesTheCallbackAsAnError() throws Exception {
        // The body "path /alerttext" is not JSON, so the parse step must hand the callback an
        // IOException.
        new PushRequest("GET", "http://127.0.0.1:" + server.getAddress().getPort() + "/alerttext").executeAsync(
                new ParsedJsonCallback(PushManager.getInstance(), (json, e) -> result = e instanceof IOException ? "error" : "result"));
        waitForResult();
        assertEquals("error", result);
    }

    @Test
    public void fetchBytesReadsSynchronously() {
        HttpRequest request = new HttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/tile");
        // fetchBytes blocks and returns the body directly, with no callback or looper idling.
        assertArrayEquals("path /tile".getBytes(StandardCharsets.UTF_8), request.fetchBytes());
        assertEquals(200, request.responseCode);
    }
}
