// Stand-in for the Facebook SDK 3 Graph response: the body a Graph request got back, or its error.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {

    private final String body;
    private final FacebookRequestError error;

    private Response(String body, FacebookRequestError error) {
        this.body = body;
        this.error = error;
    }

    /** A 2xx status gives the body; any other gives an error carrying Graph's error message. */
    static Response fromHttp(int statusCode, String body) {
        if (statusCode >= 200 && statusCode < 300) {
            return new Response(body, null);
        }
        String message = body;
        try {
            message = new JSONObject(body).getJSONObject("error").getString("message");
        } catch (JSONException e) {
            // not Graph's error shape: the body itself is the message
        }
        return new Response(null, new FacebookRequestError(statusCode, message));
    }

    static Response fromFailure(Exception e) {
        return new Response(null, new FacebookRequestError(-1, e.toString()));
    }

    /** The body as a JSON object, or null on an error or a body that is not one. */
    JSONObject getJsonObject() {
        try {
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    public final FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: body: " + body + ", error: " + error + "}";
    }
}
