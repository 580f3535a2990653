/*
 * Runnable HTTP request for map overlay data. The constructor sets default headers from
 * MapOverlayManager; doRequest opens the connection, sends any body and reads the whole response;
 * run posts the bytes to the main handler inside a ResponseDelivery. Query parameters are merged
 * into the URL, or into the body for POST, only when buildUrl runs at send time. responseCode,
 * responseMessage, error and lastModified are filled in during doRequest, so they only mean
 * something after it returns. The aborted flag is checked at several points to skip writing,
 * reading and recording results.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.util.ByteArrayBuffer;

final class MapOverlayRequest implements Runnable {

    /**
     * Marker type for the listener field; run does nothing while listener is null.
     */
    interface Callback {}

    private String url;
    private String method;
    boolean useCaches;
    private byte[] body;
    private HashMap<String, String> queryParams;
    private HashMap<String, String> headers;
    private Callback listener;
    private boolean trustAllCerts;
    /**
     * Last-Modified time in milliseconds from the response, or 0 when the server sends none;
     * lastModifiedDate holds the same instant as a Date string.
     */
    private long lastModified;
    private String lastModifiedDate;
    /**
     * HTTP status of the last attempt; it stays 0 when no response code could be read.
     */
    int responseCode;
    private String responseMessage;
    private IOException error;
    /**
     * Connect and read timeout in milliseconds, 30000 by default. A value of 0 or less leaves the
     * connection's own defaults.
     */
    int timeout;
    /**
     * When true, doRequest skips writing the body, reading the response and recording the status.
     * This class only ever sets it to false.
     */
    boolean aborted;
    private static TrustAllManager trustManager;

    MapOverlayRequest(String method, String url) {
        useCaches = true;
        lastModified = 0L;
        lastModifiedDate = null;
        responseCode = 0;
        responseMessage = null;
        error = null;
        timeout = 30000;
        this.url = url;
        queryParams = new HashMap<>();
        aborted = false;
        trustAllCerts = false;
        // The User-Agent value comes from MapOverlayManager. No header is added when it is null.
        String userAgent = MapOverlayManager.getInstance().getAppVersionInfo();
        MapOverlayManager overlayManager = MapOverlayManager.getInstance();
        Context context;
        String basic;
        // credentials are "<package name>:<api key>" when both are available
        if (overlayManager.apiKey != null && (context = overlayManager.contextRef.get()) != null) {
            // Example: package p.q and key k give the Base64 of p.q:k. NO_WRAP keeps the encoding
            // on one line, so the header value contains no newline.
            basic = Base64.encodeToString(String.format("%s:%s", context.getPackageName(), overlayManager.apiKey).getBytes(), Base64.NO_WRAP);
        } else {
            basic = null;
        }

        headers = new HashMap<>();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }

        if (basic != null) {
            headers.put("Authorization", "Basic " + basic);
        }

        this.method = method;
        // Method-specific defaults: DELETE gets a form content type and HEAD an Accept-Encoding of
        // any; other methods add nothing. method must be non-null or equals throws
        // NullPointerException here.
        if (this.method.equals("DELETE")) {
            headers.put("Content-Type", "application/x-www-form-urlencoded");
        } else if (this.method.equals("HEAD")) {
            headers.put("Accept-Encoding", "*");
        }
    }

    /**
     * Moves queryParams into the URL, or into the body for POST, and then empties the map. A
     * second call therefore returns the URL unchanged and does not repeat the query.
     */
    private String buildUrl() {
        if (queryParams.size() > 0) {

            StringBuilder builder = new StringBuilder();
            Iterator<Entry<String, String>> iterator = queryParams.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry<String, String> e = iterator.next();
                // Example: a=1 and b=2 build a=1&b=2& and the trailing & is removed below. Keys
                // and values go in as given, and HashMap iteration order decides their sequence.
                builder.append(String.format("%s=%s&", e.getKey(), e.getValue()));
            }

            builder.deleteCharAt(builder.length() - 1);
            String queryString = builder.toString();

            // Non-POST methods get ?query appended. For POST the query becomes the body only when
            // no body was set; otherwise the parameters are not sent.
            if (!"POST".equals(method)) {
                url = url.concat("?");
                url = url.concat(queryString);
            } else if (body == null) {
                body = queryString.getBytes();
            }

            // Replacing the map is what makes buildUrl one-shot. It also changes what equals
            // compares once the request has run.
            queryParams = new HashMap<>();
        }

        return url;
    }

    /**
     * Two requests are equal when URL, pending query parameters and headers match. Method and body
     * are not compared.
     */
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof MapOverlayRequest)) {
            return false;
        } else {
            MapOverlayRequest that = (MapOverlayRequest) o;
            return this.url.equals(that.url) && this.queryParams.equals(that.queryParams) && this.headers.equals(that.headers);
        }
    }

    /**
     * Nothing is sent without a listener. The network call runs on the caller's thread, and the
     * bytes, null after a failure, are delivered on the main handler.
     */
    public final void run() {
        if (listener != null) {
            byte[] buffer = doRequest();
            Handler handler = MapUtils.getMainHandler();
            handler.post(new ResponseDelivery(this, buffer));
        }
    }

    final byte[] doRequest() {
        byte[] buffer = null;
        HttpURLConnection connection = null;

        try {
            // buildUrl runs first so that the POST body, if it comes from the query parameters,
            // exists before the body checks below.
            connection = (HttpURLConnection)(new URL(buildUrl())).openConnection();
            connection.setRequestMethod(method);
            connection.setUseCaches(useCaches);

            // With trustAllCerts set, a fresh TLS context with the default key and trust managers
            // supplies the socket factory. If building it fails, the connection keeps its default
            // factory.
            if (connection instanceof HttpsURLConnection && trustAllCerts) {

                try {
                    SSLContext ctx = SSLContext.getInstance("TLS");
                    ctx.init(null, null, new SecureRandom());
                    ((HttpsURLConnection) connection).setSSLSocketFactory(ctx.getSocketFactory());
                } catch (Exception e) {
                    // keep the default socket factory
                }
            }

            // Connection: Close and the http.keepAlive property turn off connection reuse. The
            // property is process-wide, so it affects every HttpURLConnection in the app from then
            // on.
            connection.setRequestProperty("Connection", "Close");
            System.setProperty("http.keepAlive", "false");
            if (body != null) {
                connection.setDoOutput(true);
                // Fixed-length streaming sends Content-Length up front and streams the body rather
                // than buffering it inside the connection.
                connection.setFixedLengthStreamingMode(body.length);
            }

            // Stored headers are applied after the defaults above, so a Connection entry in
            // headers would replace Close.
            Iterator<Entry<String, String>> j = headers.entrySet().iterator();
            while (j.hasNext()) {
                Entry<String, String> entry = j.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            if (timeout > 0) {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
            }

            // The body must be written before readResponse, because reading the response ends the
            // request phase of the connection.
            if (!aborted && body != null) {

                BufferedOutputStream out = null;
                try {
                    OutputStream os = connection.getOutputStream();
                    out = new BufferedOutputStream(os, body.length);
                    out.write(body, 0, body.length);
                    out.flush();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }

            // readResponse can return null without throwing, after an abort, an OutOfMemoryError
            // or a RuntimeException. The status fields below are still recorded in that case
            // unless aborted is set.
            buffer = readResponse(connection);
            if (!aborted) {
                lastModified = connection.getLastModified();
                lastModifiedDate = (new Date(lastModified)).toString();
                responseCode = connection.getResponseCode();
                responseMessage = connection.getResponseMessage();
            }

        } catch (IOException e) {
            // On I/O failure the exception and its message are kept. The status code is then read
            // again where possible, because error statuses such as 404 make getInputStream throw
            // while the code is still readable.
            error = e;
            responseMessage = e.getMessage();
            try {
                if (!aborted && connection != null) {
                    responseCode = connection.getResponseCode();
                }
            } catch (IOException ignored) {
                // the response code stays as it was
            }
        } finally {
            if (connection != null) {
                // disconnect runs on every path; with keep-alive off, this releases the socket.
                connection.disconnect();
            }
        }

        return buffer;
    }

    /**
     * Reads the whole body in 512-byte chunks into a growable buffer that starts at 50 bytes. It
     * returns null when aborted or after an OutOfMemoryError or RuntimeException, while an
     * IOException propagates to doRequest.
     */
    private byte[] readResponse(HttpURLConnection connection) throws IOException {
        byte[] response = null;
        if (!aborted) {
            ByteArrayBuffer buffer = null;
            InputStream in = null;
            BufferedInputStream reader = null;

            try {
                // connect has no effect if writing the body has already connected.
                connection.connect();
                byte[] chunk = new byte[512];
                in = connection.getInputStream();
                reader = new BufferedInputStream(in);
                buffer = new ByteArrayBuffer(50);

                int l;
                while ((l = reader.read(chunk)) != -1) {
                    buffer.append(chunk, 0, l);
                }

                response = buffer.toByteArray();

            } catch (OutOfMemoryError e) {
                // no response body
            } catch (RuntimeException e) {
                // no response body
            } finally {

                // The finally block closes both streams and clears the buffer even when a read
                // fails midway.
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (buffer != null) {
                    buffer.clear();
                }
            }
        }

        return response;
    }

    static final class TrustAllManager implements X509TrustManager {

        private TrustAllManager() {}

        public final void checkServerTrusted(X509Certificate[] certs, String s) {}

        public final X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        public final void checkClientTrusted(X509Certificate[] certs, String s) {}

    }

}
