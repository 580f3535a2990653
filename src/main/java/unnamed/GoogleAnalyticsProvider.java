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
    * Sets enabled unconditionally, so when it returns it always returns true and the provider is
    * registered.
    */
   public final boolean initialize() {
      this.googleAnalytics = GoogleAnalytics.a(WDTBaseApplication.getInstance());
      GoogleAnalytics analytics = this.googleAnalytics;
      GAUsage.a().a(GAUsage.Field.SET_DEBUG);
      analytics.a = false;
      Log.a();
      this.tracker = this.googleAnalytics.a("UA-XXXXXXXX-X");
      this.enabled = true;
      return this.enabled;
   }

   @Override
   public final void startSession(Context context) {
      if(this.enabled) {
         Tracker tracker = this.tracker;
         tracker.a();
         GAUsage.a().a(GAUsage.Field.SET_START_SESSION);
         tracker.a.a("sessionControl", "start");
      }

   }

   /**
    * Nothing happens on session end, whether enabled or not.
    */
   @Override
   public final void endSession(Context context) {
      if(!this.enabled) {
      }

   }

   /**
    * A null or empty page throws IllegalStateException, so callers must always pass a screen name.
    */
   @Override
   public final void trackPage(String page) {
      Tracker tracker = this.tracker;
      tracker.a();
      if(TextUtils.isEmpty(page)) {
         throw new IllegalStateException("trackView requires a appScreen to be set");
      }

      GAUsage.a().a(GAUsage.Field.TRACK_VIEW_WITH_APPSCREEN);
      tracker.a.b("description", page);
      tracker.a("appview", (Map)null);
   }

   /**
    * Every event is sent under the fixed category "Action", with action and label as given. A null
    * label goes into the map unchanged.
    */
   @Override
   public final void trackEvent(String action, String label) {
      Tracker tracker = this.tracker;
      tracker.a();
      GAUsage.a().a(GAUsage.Field.TRACK_EVENT);
      GAUsage.a().a(true);
      Map<String, String> params = new HashMap<String, String>();
      params.put("eventCategory", "Action");
      params.put("eventAction", action);
      params.put("eventLabel", label);
      GAUsage.a().a(GAUsage.Field.CONSTRUCT_EVENT);
      tracker.a("event", params);
      GAUsage.a().a(false);
   }
}
