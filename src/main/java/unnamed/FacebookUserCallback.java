/*
 * Completion handler for the me request: stores the returned user id on the FacebookManager, logs
 * a login event and posts that id to the addUser endpoint without a response callback.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class FacebookUserCallback implements Request.GraphUserCallback {

  final FacebookManager owner;
  final Session session;

  FacebookUserCallback(FacebookManager manager, Session session) {
    this.owner = manager;
    this.session = session;
  }

  @Override
  public final void onCompleted(GraphUser user, Response response) {
    // Ignores answers for a session that is no longer the active one, so a late reply cannot set
    // the id after a logout or a session switch.
    if (this.session == Session.getActiveSession() && user != null) {
      this.owner.userId = user.getId();

      if (this.owner.userId != null) {
        ExtraKeys.logEvent("FBDidLogin");

        final String path = "addUser";
        String url = String.format("https://api.example/%s", path);
        HttpRequest request = new HttpRequest(url);
        request.addQueryParam("userId", this.owner.userId);
        request.post(null);
      }
    }
  }
}
