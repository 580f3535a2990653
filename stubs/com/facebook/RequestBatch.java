// Stand-in for the Facebook SDK 3 request batch: one POST of Graph's batch form (access_token,
// batch=[{method, relative_url, body, name}]) to https://graph.facebook.com/, answered by a JSON
// array of {code, body}, one per request in order.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RequestBatch {

    private final List<Request> requests = new ArrayList<Request>();

    /**
     * The SDK can also build a batch from a collection or a list of requests; this stub takes them
     * only through add.
     */
    public RequestBatch() {
    }

    public final boolean add(Request request) {
        return requests.add(request);
    }

    /** Sends the batch on the calling thread and returns one response per request, in order. */
    public final List<Response> executeAndWait() {
        List<Response> responses = new ArrayList<Response>();
        try {
            JSONArray batch = new JSONArray();
            String token = null;
            for (Request request : requests) {
                JSONObject entry = new JSONObject();
                String params = Request.encode(request.parameters);
                entry.put("method", request.httpMethod.name());
                if (request.httpMethod == HttpMethod.GET) {
                    entry.put("relative_url", request.graphPath + (params.isEmpty() ? "" : "?" + params));
                } else {
                    entry.put("relative_url", request.graphPath);
                    entry.put("body", params);
                }
                if (request.batchEntryName != null) {
                    entry.put("name", request.batchEntryName);
                }
                batch.put(entry);
                if (token == null && request.session != null) {
                    token = request.session.getAccessToken();
                }
            }
            String form = (token != null ? "access_token=" + Uri.encode(token) + "&" : "")
                    + "batch=" + Uri.encode(batch.toString());
            Object[] answer = Request.send("POST", Request.GRAPH_URL, form);
            int status = (Integer) answer[0];
            if (status != java.net.HttpURLConnection.HTTP_OK) {
                Response failed = Response.fromHttp(status, (String) answer[1]);
                for (int i = 0; i < requests.size(); i++) {
                    responses.add(failed);
                }
                return responses;
            }
            JSONArray results = new JSONArray((String) answer[1]);
            for (int i = 0; i < requests.size(); i++) {
                JSONObject result = results.optJSONObject(i);
                responses.add(result == null
                        ? Response.fromHttp(500, "no result for batch entry " + i)
                        : Response.fromHttp(result.optInt("code"), result.optString("body")));
            }
        } catch (IOException | JSONException e) {
            responses.clear();
            for (int i = 0; i < requests.size(); i++) {
                responses.add(Response.fromFailure(e));
            }
        }
        return responses;
    }
}
