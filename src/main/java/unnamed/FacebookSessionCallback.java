/*
 * Session status callback that mirrors the Facebook session into its FacebookManager. It sets
 * loggedIn from whether the state is OPENED. On a logged-out-to-opened transition it fetches the
 * user id with an asynchronous me request. On the reverse transition it clears userId and logs a
 * logout event.
 */
package unnamed;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {

  final FacebookManager owner;

  FacebookSessionCallback(FacebookManager manager) {
    this.owner = manager;
  }

  @Override
  public final void call(final Session session, SessionState state, Exception exception) {
    boolean prevLoggedIn = this.owner.loggedIn;
    boolean loggedIn = state == SessionState.OPENED;

    this.owner.loggedIn = loggedIn;

    if (loggedIn && !prevLoggedIn) {
      // Skipped when userId is already known, so a repeated open does not fetch it again.
      if (this.owner.loggedIn && this.owner.userId == null) {
        Log.d("WTFIsLikely", "WDTFacebookManager - initUserId");
        Request meRequest = Request.newMeRequest(
          session, new FacebookUserCallback(this.owner, session));
        meRequest.executeAsync();
      }
    }

    if (!this.owner.loggedIn && prevLoggedIn) {
      this.owner.userId = null;
      ExtraKeys.logEvent("FBDidLogout");
    }
  }
}
