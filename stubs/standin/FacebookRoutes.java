// Stand-in server routes for the Graph host (sign-in token, /me, batch story posts, pictures) and the app's api.example/addUser.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data folder facebook/: users.json maps a user id to {"name", "friends": [ids]}; pictures/ID.png
 * is that user's picture. A user named at sign-in who is not in users.json is added with no
 * friends. Kept in memory: access tokens, the ids the app registered (addUser), and the posted
 * Open Graph objects and actions.
 */
final class FacebookRoutes implements StandInServer.Routes {

    private static final Pattern PICTURE = Pattern.compile("/([0-9a-z_.-]+)/picture/?");
    private static final Pattern REFERENCE = Pattern.compile("\\{result=([^:}]+):\\$\\.id\\}");

    /** Signed-in users by access token: {"id", "scope": [permissions]}. */
    final Map<String, JsonObject> tokens = new LinkedHashMap<String, JsonObject>();
    /** User ids the app registered with api.example/addUser. */
    final Set<String> appUsers = new LinkedHashSet<String>();
    /** Posted objects by id: the object's fields plus "id", "type" and "owner". */
    final Map<String, JsonObject> objects = new LinkedHashMap<String, JsonObject>();
    /** Posted actions in order: "id", "type", "owner", the object's id under its type, and the other fields. */
    final List<JsonObject> actions = new ArrayList<JsonObject>();
    /** Users who signed in but are not in users.json: id to name. */
    private final Map<String, String> extraUsers = new LinkedHashMap<String, String>();

    @Override
    public synchronized Object[] answer(StandInServer server, String method, String host, String path,
            Map<String, String> q, byte[] body) throws IOException {
        if (host.equals("api.example") && path.equals("/adduser")) {
            String userId = q.get("userId");
            if (userId == null || userId.isEmpty()) {
                return new Object[] {400, "", "text/plain"};
            }
            appUsers.add(userId);
            return server.json("{}");
        }
        if (!host.equals("graph.facebook.com")) {
            return null;
        }
        Matcher picture = PICTURE.matcher(path);
        // The real Graph picture endpoint answers with a redirect to the image unless told not to.
        // This one sends the PNG itself with status 200, or not found when data/facebook/pictures
        // holds no file for the id.
        if ("GET".equals(method) && picture.matches()) {
            File f = new File(server.data, "facebook/pictures/" + StandInServer.safe(picture.group(1)) + ".png");
            return f.isFile() ? new Object[] {200, Files.readAllBytes(f.toPath()), "image/png"} : StandInServer.notFound();
        }
        // The real access-token endpoint needs app credentials or a login code. This one signs in
        // whoever is named in user_id without any check, and grants every permission listed in
        // scope without the user being asked.
        if ("POST".equals(method) && path.equals("/oauth/access_token")) {
            return signIn(server, q);
        }
        JsonObject user = tokens.get(q.get("access_token"));
        if (user == null) {
            return error(400, "Invalid OAuth access token.", 190);
        }
        if ("GET".equals(method) && path.equals("/me")) {
            JsonObject me = new JsonObject();
            me.addProperty("id", user.get("id").getAsString());
            me.addProperty("name", name(server, user.get("id").getAsString()));
            return server.json(me);
        }
        if ("POST".equals(method) && (path.equals("/") || path.isEmpty()) && q.containsKey("batch")) {
            return batch(server, user, JsonParser.parseString(q.get("batch")).getAsJsonArray());
        }
        return StandInServer.notFound();
    }

    /** Signs the named user in: a new token carrying the asked-for permissions (scope). */
    private Object[] signIn(StandInServer server, Map<String, String> q) throws IOException {
        String userId = q.get("user_id");
        if (userId == null || userId.isEmpty()) {
            return error(400, "Missing user_id", 100);
        }
        if (!users(server).has(userId)) {
            extraUsers.put(userId, q.get("name") != null ? q.get("name") : userId);
        }
        JsonArray scope = new JsonArray();
        String asked = q.get("scope");
        if (asked != null && !asked.isEmpty()) {
            for (String permission : asked.split(",")) {
                scope.add(permission);
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        user.add("scope", scope);
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "bearer");
        return server.json(answer);
    }

    /**
     * Runs the batch's requests in order. A body value {result=NAME:$.id} takes the id the named
     * earlier request answered; when that request failed, this one fails too. Answers one
     * {code, body} per request.
     */
    private Object[] batch(StandInServer server, JsonObject user, JsonArray batch) {
        Map<String, String> idsByName = new LinkedHashMap<String, String>();
        JsonArray results = new JsonArray();
        for (JsonElement e : batch) {
            JsonObject entry = e.getAsJsonObject();
            Object[] answer;
            try {
                Map<String, String> params = form(entry.has("body") ? entry.get("body").getAsString() : "");
                answer = resolve(params, idsByName);
                if (answer == null) {
                    answer = post(server, user, entry.get("method").getAsString(), entry.get("relative_url").getAsString(), params);
                }
            } catch (RuntimeException ex) {
                answer = error(400, ex.toString(), 100);
            }
            String text = String.valueOf(answer[1]);
            if (entry.has("name") && (Integer) answer[0] == 200) {
                idsByName.put(entry.get("name").getAsString(), JsonParser.parseString(text).getAsJsonObject().get("id").getAsString());
            }
            // Each result carries only code and body, while real Graph batch results also carry a
            // headers array.
            JsonObject result = new JsonObject();
            result.addProperty("code", (Integer) answer[0]);
            result.addProperty("body", text);
            results.add(result);
        }
        return server.json(results);
    }

    /** Puts earlier results in place of references; an error answer when one cannot be. */
    private static Object[] resolve(Map<String, String> params, Map<String, String> idsByName) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            // Only a body value that is wholly {result=NAME:$.id} is resolved. The real Graph
            // batch API takes any JSONPath after the colon and also resolves references inside
            // relative_url and inside longer values.
            Matcher ref = REFERENCE.matcher(p.getValue());
            if (ref.matches()) {
                String id = idsByName.get(ref.group(1));
                if (id == null) {
                    return error(400, "Cannot resolve batch reference " + p.getValue(), 100);
                }
                p.setValue(id);
            }
        }
        return null;
    }

    /**
     * me/objects/NAMESPACE:TYPE stores an object (it needs "title"); me/NAMESPACE:ACTION stores an
     * action on the object given under one of its fields. Both need publish_actions.
     */
    private Object[] post(StandInServer server, JsonObject user, String method, String relativeUrl, Map<String, String> params) {
        String path = relativeUrl.replaceFirst("^/", "").replaceFirst("\\?.*", "");
        if (!"POST".equals(method) || !path.startsWith("me/") || !path.contains(":")) {
            return error(400, "Unsupported request " + method + " " + relativeUrl, 100);
        }
        if (!user.getAsJsonArray("scope").contains(new com.google.gson.JsonPrimitive("publish_actions"))) {
            return error(403, "(#200) Requires extended permission: publish_actions", 200);
        }
        String owner = user.get("id").getAsString();
        String id = UUID.randomUUID().toString();
        JsonObject stored;
        if (path.startsWith("me/objects/")) {
            String json = params.get("object");
            stored = json != null ? JsonParser.parseString(json).getAsJsonObject() : new JsonObject();
            if (!stored.has("title")) {
                return error(400, "(#100) Object Missing a Required Value: title", 100);
            }
            stored.addProperty("type", path.substring("me/objects/".length()));
            objects.put(id, stored);
        } else {
            stored = new JsonObject();
            boolean hasObject = false;
            for (Map.Entry<String, String> p : params.entrySet()) {
                stored.addProperty(p.getKey(), p.getValue());
                hasObject |= objects.containsKey(p.getValue());
            }
            if (!hasObject) {
                return error(400, "(#100) The action needs an object it was posted on", 100);
            }
            stored.addProperty("type", path.substring("me/".length()));
            actions.add(stored);
        }
        stored.addProperty("id", id);
        stored.addProperty("owner", owner);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return server.json(answer);
    }

    private JsonObject users(StandInServer server) throws IOException {
        File f = new File(server.data, "facebook/users.json");
        return f.isFile() ? JsonParser.parseString(StandInServer.read(f)).getAsJsonObject() : new JsonObject();
    }

    private String name(StandInServer server, String userId) throws IOException {
        JsonObject known = users(server).getAsJsonObject(userId);
        return known != null ? known.get("name").getAsString() : extraUsers.get(userId);
    }

    private static Object[] error(int status, String message, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return new Object[] {status, answer.toString(), "application/json"};
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : raw.isEmpty() ? new String[0] : raw.split("&")) {
            List<String> kv = Arrays.asList(pair.split("=", 2));
            map.put(URLDecoder.decode(kv.get(0), StandardCharsets.UTF_8),
                    kv.size() > 1 ? URLDecoder.decode(kv.get(1).replace("+", "%2B"), StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
