/*
 * Base for providers: trackPage and trackEvent must be implemented, while session start and end do
 * nothing by default.
 */
package unnamed;

import android.content.Context;

public abstract class AnalyticsProvider {
   protected boolean enabled = false;

   public void startSession(Context context) {
   }

   public void endSession(Context context) {
   }

   public abstract void trackPage(String page);

   public abstract void trackEvent(String action, String label);
}
