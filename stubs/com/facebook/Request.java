// Stand-in for the Facebook SDK 3 Graph request: sent over HttpURLConnection (so the JVM's proxy
// settings route it, e.g. to the stand-in server) to https://graph.facebook.com/ with the session's
// access token.
package com.facebook;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Request {

    static final String GRAPH_URL = "https://graph.facebook.com/";

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    final Session session;
    final String graphPath;
    final Bundle parameters;
    final HttpMethod httpMethod;
    String batchEntryName;
    private GraphUserCallback userCallback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
    }

    /** Names this request in a batch, so a later request of the batch can use its result. */
    public final void setBatchEntryName(String batchEntryName) {
        this.batchEntryName = batchEntryName;
    }

    /** GET me: the callback gets the signed-in user, or null and the error. */
    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        Request request = new Request(session, "me", null, HttpMethod.GET);
        request.userCallback = callback;
        return request;
    }

    /** Sends the request on a background thread; the callback runs on the main thread. */
    public final void executeAsync() {
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return executeAndWait();
            }

            @Override
            protected void onPostExecute(Response response) {
                if (userCallback != null) {
                    userCallback.onCompleted(toUser(response.getJsonObject()), response);
                }
            }
        }.execute();
    }

    /**
     * Package-private here; in the SDK executeAndWait is public.
     */
    final Response executeAndWait() {
        String query = encode(parameters);
        String token = session != null ? session.getAccessToken() : null;
        if (token != null) {
            query = (query.isEmpty() ? "" : query + "&") + "access_token=" + Uri.encode(token);
        }
        try {
            boolean get = httpMethod == HttpMethod.GET;
            String url = GRAPH_URL + graphPath + (get && !query.isEmpty() ? "?" + query : "");
            Object[] answer = send(httpMethod.name(), url, get ? null : query);
            return Response.fromHttp((Integer) answer[0], (String) answer[1]);
        } catch (IOException e) {
            return Response.fromFailure(e);
        }
    }

    private static GraphUser toUser(JSONObject json) {
        if (json == null || !json.has("id")) {
            return null;
        }
        final String id = json.optString("id");
        // Only the id survives here, while the SDK's GraphUser wraps the whole JSON object, name
        // and all.
        return new GraphUser() {
            @Override
            public String getId() {
                return id;
            }
        };
    }

    /** The parameters form-encoded (name=value&...), in the Bundle's order. */
    static String encode(Bundle params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(value)));
        }
        return sb.toString();
    }

    /** Sends one HTTP request; a form body goes as application/x-www-form-urlencoded. Returns {status, body}. */
    static Object[] send(String method, String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (form != null) {
                byte[] body = form.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            return new Object[] {status, new String(bytes.toByteArray(), StandardCharsets.UTF_8)};
        } finally {
            connection.disconnect();
        }
    }
}
