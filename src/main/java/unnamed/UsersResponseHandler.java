/*
 * HTTP callback for the activityInfo request. It collects every value of the response object into
 * a user array and caches it, with the current time, under the URL-encoded activity in the
 * cachedUsers preference. It then passes the array to the caller's UsersCallback; on error the
 * callback gets null.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.net.Uri;

import java.util.Set;

final class UsersResponseHandler implements HttpRequest.ResponseCallback {

  final UserEventCache owner;
  final String activity;
  final UserEventCache.UsersCallback callback;

  UsersResponseHandler(UserEventCache owner, String activity, UserEventCache.UsersCallback callback) {
    this.owner = owner;
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public final void onSuccess(byte[] data) {
    String responseString = new String(data);
    DebugLog.debug();

    JsonObject activityInfo = JsonTreeUtils.parseObject(responseString);
    JsonArray userList = new JsonArray();
    Set<String> activityKeys = JsonTreeUtils.keySet(activityInfo);

    // Object keys are dropped; only the values become list entries, in key-set order.
    for (String key : activityKeys) {
      userList.add(JsonTreeUtils.getObject(activityInfo, key));
    }

    // Kept for UserEventCache.findUsers, which answers from it for ten minutes.
    JsonObject cachedUsers = PrefsStore.getJsonObject("cachedUsers");
    if (cachedUsers == null) {
      cachedUsers = new JsonObject();
    }
    // This shape must match what findUsers reads back: a date number and a users array.
    JsonObject users = new JsonObject();
    users.addProperty("date", TimeUtils.currentTimeMillis());
    users.add("users", userList);
    cachedUsers.add(Uri.encode(this.activity), users);
    PrefsStore.putString(cachedUsers.toString(), "cachedUsers");
    PrefsStore.apply();

    if (this.callback != null) {
      this.callback.onUsers(userList);
    }
  }

  @Override
  public final void onError() {
    if (this.callback != null) {
      this.callback.onUsers(null);
    }
  }
}
