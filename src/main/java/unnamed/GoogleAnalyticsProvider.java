/*
 * Sends page views and events to a Google Analytics Tracker obtained in initialize, which must run
 * before any tracking call because the tracker field is null until then. Each tracking call first
 * asserts that the tracker is open, records a usage field in GAUsage, and then sends an "appview"
 * or "event" hit. Initialize sets the enabled flag, and only session start checks it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.analytics.tracking.android.GAUsage;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Log;
import com.google.analytics.tracking.android.Tracker;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalyticsProvider extends AnalyticsProvider {
   private GoogleAnalytics googleAnalytics;
   private Tracker tracker;

   /**
    * Turns debug output off and looks up the tracker by its property id. It always reports
    * success.
    */
   public final boolean initialize() {
      this.googleAnalytics = GoogleAnalytics.getInstance(WDTBaseApplication.getInstance());
      GAUsage.getInstance().setUsage(GAUsage.Field.SET_DEBUG);
      this.googleAnalytics.debug = false;
      Log.a();
      this.tracker = this.googleAnalytics.getTracker("UA-XXXXXXXX-X");
      this.enabled = true;
      return this.enabled;
   }

   @Override
   public final void startSession(Context context) {
      if(this.enabled) {
         Tracker tracker = this.tracker;
         tracker.assertTrackerOpen();
         GAUsage.getInstance().setUsage(GAUsage.Field.SET_START_SESSION);
         tracker.model.set("sessionControl", "start");
      }

   }

   @Override
   public final void endSession(Context context) {
      if(!this.enabled) {
      }

   }

   @Override
   public final void trackPage(String page) {
      Tracker tracker = this.tracker;
      tracker.assertTrackerOpen();
      if(TextUtils.isEmpty(page)) {
         // A null or empty page name fails here, after the open-tracker check.
         throw new IllegalStateException("trackView requires a appScreen to be set");
      }

      GAUsage.getInstance().setUsage(GAUsage.Field.TRACK_VIEW_WITH_APPSCREEN);
      // setForNextHit applies the page name only to the next send, so later hits do not carry it.
      tracker.model.setForNextHit("description", page);
      tracker.send("appview", null);
   }

   @Override
   public final void trackEvent(String action, String label) {
      Tracker tracker = this.tracker;
      tracker.assertTrackerOpen();
      GAUsage.getInstance().setUsage(GAUsage.Field.TRACK_EVENT);
      // Usage recording is off from here until send returns, and it is turned back on only after a
      // normal return.
      GAUsage.getInstance().setDisableUsage(true);
      Map<String, String> params = new HashMap<String, String>();
      // Every event goes under the fixed category "Action", with the caller's action and label.
      params.put("eventCategory", "Action");
      params.put("eventAction", action);
      params.put("eventLabel", label);
      GAUsage.getInstance().setUsage(GAUsage.Field.CONSTRUCT_EVENT);
      tracker.send("event", params);
      GAUsage.getInstance().setDisableUsage(false);
   }
}
