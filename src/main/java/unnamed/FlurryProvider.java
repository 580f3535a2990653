/*
 * Sends sessions, page views and events to FlurryAgent using an API key set in initialize.
 * Initialize must run first, because the session and page methods check the enabled flag it sets.
 */
package unnamed;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public final class FlurryProvider extends AnalyticsProvider {
   private String apiKey;

   public final boolean initialize() {
      this.apiKey = "YOUR_FLURRY_API_KEY";
      if(this.apiKey != null) {
         this.enabled = true;
      } else {
         this.enabled = false;
      }

      return this.enabled;
   }

   @Override
   public final void startSession(Context context) {
      if(this.enabled) {
         FlurryAgent.onStartSession(context, this.apiKey);
      }

   }

   @Override
   public final void endSession(Context context) {
      if(this.enabled) {
         FlurryAgent.onEndSession(context);
      }

   }

   @Override
   public final void trackPage(String page) {
      if(this.enabled) {
         FlurryAgent.onPageView();
      }

   }

   @Override
   public final void trackEvent(String action, String label) {
      HashMap<String, String> params = new HashMap<String, String>();
      // The label is stored under the action name itself, so action "share" with label "menu" logs
      // event "share" with {share=menu}.
      params.put(action, label);
      FlurryAgent.logEvent(action, params);
   }
}
