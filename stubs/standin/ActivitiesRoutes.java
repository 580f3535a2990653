// Stand-in server routes for api.example/activityInfo: which friends plan an activity, from the events the server holds.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * POST activityInfo (userId, token, activity): the user's friends with events for the activity,
 * {"USER": {"name", "picURL", "dates": [start ms], "endDates": [end ms]}}. Names and friends come
 * from the data folder's facebook/users.json; pictures from the Graph host.
 */
final class ActivitiesRoutes implements StandInServer.Routes {

    @Override
    public Object[] answer(StandInServer server, String method, String host, String path, Map<String, String> q,
            byte[] body) throws IOException {
        if (!host.equals("api.example") || !path.equals("/activityinfo")) {
            return null;
        }
        String user = q.get("userId");
        String activity = q.get("activity");
        if (!"POST".equals(method) || user == null || activity == null || q.get("token") == null || q.get("token").isEmpty()) {
            return new Object[] {400, "", "text/plain"};
        }
        File peopleFile = new File(server.data, "facebook/users.json");
        JsonObject people = peopleFile.isFile() ? JsonParser.parseString(StandInServer.read(peopleFile)).getAsJsonObject()
                : new JsonObject();
        JsonArray friends = people.has(user) ? people.getAsJsonObject(user).getAsJsonArray("friends") : new JsonArray();
        JsonObject answer = new JsonObject();
        synchronized (server) {
            for (Map<String, String> event : server.events) {
                String other = event.get("userId");
                if (!activity.equals(event.get("activity")) || !friends.contains(new JsonPrimitive(other))) {
                    continue;
                }
                JsonObject friend = answer.getAsJsonObject(other);
                if (friend == null) {
                    friend = new JsonObject();
                    JsonObject person = people.getAsJsonObject(other);
                    friend.addProperty("name", person != null && person.has("name") ? person.get("name").getAsString() : other);
                    friend.addProperty("picURL", "https://graph.facebook.com/" + other + "/picture");
                    friend.add("dates", new JsonArray());
                    friend.add("endDates", new JsonArray());
                    answer.add(other, friend);
                }
                friend.getAsJsonArray("dates").add(Long.parseLong(event.get("start_date")));
                friend.getAsJsonArray("endDates").add(Long.parseLong(event.get("end_date")));
            }
        }
        return server.json(answer);
    }
}
