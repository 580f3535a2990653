/*
 * Singleton for activity-related lookups that reads stored events from PrefsStore and finds users
 * for an activity. getActiveEvents keeps the stored events whose key begins with the URL-encoded
 * activity and whose time span touches a given moment. buildEventKey makes keys of that form.
 * findUsers answers from the cachedUsers preference when the entry is under ten minutes old.
 * Otherwise it posts to the activityInfo endpoint, and UsersResponseHandler refreshes the cache
 * and answers the callback.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.net.Uri;

import java.util.Set;

public final class UserEventCache {

  public static interface UsersCallback {
    void onUsers(JsonArray users);
  }

  private static UserEventCache instance;

  public static UserEventCache getInstance() {
    if (instance == null) {
      UserEventCache.instance = new UserEventCache();
    }

    return UserEventCache.instance;
  }

  /**
   * An event counts as active when millis falls on the same day as its start or its end, or
   * strictly between them; on a middle day of a three-day event, only the between test matches.
   */
  public static JsonArray getActiveEvents(String activity, long millis) {
    JsonObject events = loadEvents();
    Set<String> keys = JsonTreeUtils.keySet(events);
    JsonArray activeEvents = new JsonArray();
    String encodedActivity = Uri.encode(activity);

    for (String key : keys) {
      // This is a prefix match, so an activity whose encoded name extends another's also matches.
      if (key.startsWith(encodedActivity)) {
        JsonObject event = JsonTreeUtils.getObject(events, key);
        long startTime = JsonTreeUtils.getLong(event, "start");
        long endTime = JsonTreeUtils.getLong(event, "end");

        // current or near start/end time
        if (TimeUtils.isSameDayMillis(millis, startTime) ||
          TimeUtils.isSameDayMillis(millis, endTime) ||
          (millis > startTime && millis < endTime))
        {
          activeEvents.add(event);
        }
      }
    }

    return activeEvents;
  }

  public static JsonObject loadEvents() {
    String eventsText = PrefsStore.getString("IL-Events");

    // A missing preference gives an empty object, so callers find no events.
    return eventsText != null ? JsonTreeUtils.parseObject(eventsText) : new JsonObject();
  }

  /**
   * The key is the encoded activity, a dash, then the time; getActiveEvents finds it by that
   * encoded prefix.
   */
  public static String buildEventKey(String activity, long millis) {
    return String.format(
      "%s-%s", Uri.encode(activity), TimeUtils.formatTime(millis, "%Y-%m-%d+%H:%M:%S"));
  }

  public final void findUsers(final String activity, final UsersCallback callback) {
    String userId = FacebookManager.getInstance().userId;
    String token = FacebookManager.getAccessToken();
    String encodedActivity = Uri.encode(activity);

    // Without a user id, token or activity, the callback gets null at once and no request is made.
    if (StringUtil.isEmpty(userId) ||
      StringUtil.isEmpty(token) ||
      StringUtil.isEmpty(encodedActivity))
    {
      callback.onUsers(null);
    } else {
      JsonObject cachedUsers = PrefsStore.getJsonObject("cachedUsers");
      JsonObject users = JsonTreeUtils.getObject(cachedUsers, encodedActivity);
      Long date = JsonTreeUtils.getLong(users, "date");
      JsonArray cached = null;
      long nowMillis = TimeUtils.currentTimeMillis();
      long tenMillis = TimeUtils.millisPerMinute * 10;

      // Example: an entry dated nine minutes ago is used; at ten minutes or more the server is
      // asked again.
      if (nowMillis - date < tenMillis) {
        cached = JsonTreeUtils.getArray(users, "users");
      }

      if (cached != null) {
        callback.onUsers(cached);
      } else {
        HttpRequest.ResponseCallback onResponse = new UsersResponseHandler(this, activity, callback);
        final String path = "activityInfo";
        String url = String.format("https://api.example/%s", path);
        HttpRequest request = new HttpRequest(url);
        request.addQueryParam("userId", userId);
        request.addQueryParam("token", token);
        request.addQueryParam("activity", encodedActivity);
        request.post(onResponse);
      }
    }
  }
}
