// Stand-in for the ad servers: PSM house ads (from data/ads/psm.json) and the VAST video server (data/ads/vast-CHANNEL.xml).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * PSM: POST of a JSON request to go-qa.0b1011.net; the ad is the text psm.json holds for the
 * request's ola_id and placement, answered as one line of HTML of the requested ad size (no '#'
 * or '%', which the app's loadData would mangle); no text there is no fill (204). The ad links
 * to a landing page on the same host. VAST: GET /vast/2.00/CHANNEL on search.spotxchange.com,
 * answered with the channel's file, or a VAST without an ad. Every request is kept, per server.
 */
public final class AdsRoutes implements StandInServer.Routes {
    private static final String PSM_HOST = "go-qa.0b1011.net";
    private static final String VAST_HOST = "search.spotxchange.com";
    private static final Map<StandInServer, List<JsonObject>> SENT = new WeakHashMap<StandInServer, List<JsonObject>>();

    /** What the app sent to the given server's ad hosts, of one kind: "psm" (the JSON body) or "vast" (the query). */
    public static synchronized List<JsonObject> sent(StandInServer server, String kind) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject request : SENT.getOrDefault(server, new ArrayList<JsonObject>())) {
            if (request.get("kind").getAsString().equals(kind)) {
                found.add(request);
            }
        }
        return found;
    }

    private static synchronized void keep(StandInServer server, String kind, JsonObject request) {
        request.addProperty("kind", kind);
        SENT.computeIfAbsent(server, s -> new ArrayList<JsonObject>()).add(request);
    }

    @Override
    public Object[] answer(StandInServer server, String method, String host, String path, Map<String, String> q, byte[] body)
            throws IOException {
        if (host.equals(PSM_HOST) && "POST".equals(method) && path.equals("/")) {
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            keep(server, "psm", request.deepCopy());
            JsonElement app = JsonParser.parseString(StandInServer.read(new File(server.data, "ads/psm.json")))
                    .getAsJsonObject().get(request.get("ola_id").getAsString());
            String placement = request.get("placement").getAsString();
            if (app == null || !app.getAsJsonObject().has(placement)) {
                return new Object[] {204, "", "text/html"};
            }
            String text = app.getAsJsonObject().get(placement).getAsString().replace("&", "&amp;").replace("<", "&lt;");
            String w = request.has("ad_width") ? request.get("ad_width").getAsString() : "320";
            String h = request.has("ad_height") ? request.get("ad_height").getAsString() : "50";
            return new Object[] {200, "<html><body style=\"margin:0\"><a href=\"http://" + PSM_HOST + "/landing?p=" + placement
                    + "\" style=\"display:block;width:" + w + "px;height:" + h + "px;line-height:" + h
                    + "px;text-align:center;background:white;color:black\">" + text + "</a></body></html>", "text/html; charset=UTF-8"};
        }
        if (host.equals(PSM_HOST) && path.equals("/landing")) {
            return new Object[] {200, "<html><body>" + StandInServer.safe(q.get("p")) + "</body></html>", "text/html"};
        }
        if (host.equals(VAST_HOST) && path.startsWith("/vast/2.00/")) {
            JsonObject request = new JsonObject();
            for (Map.Entry<String, String> param : q.entrySet()) {
                request.addProperty(param.getKey(), param.getValue());
            }
            String channel = StandInServer.safe(path.substring("/vast/2.00/".length()));
            request.addProperty("channel", channel);
            keep(server, "vast", request);
            File ad = new File(server.data, "ads/vast-" + channel + ".xml");
            return new Object[] {200, ad.isFile() ? StandInServer.read(ad) : "<VAST version=\"2.0\"/>", "application/xml"};
        }
        return null;
    }
}
