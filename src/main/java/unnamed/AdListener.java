/*
 * Looks up an ad key for an icon name in the bundled defaultActivities.plist and caches the most
 * recent lookup. It also holds the AdView instances keyed by their container's hash code, which
 * AdManager creates and reads. The ad callbacks only call Logger.verbose, and the click callback
 * returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.cysario.adlib.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class AdListener implements AdView.AdViewListener {
   /**
    * Keyed by ViewGroup.hashCode(), so getAdView and AdManager.destroyAd find an entry only when
    * given the same container object it was stored under.
    */
   public HashMap<Integer, AdView> adViews;
   private String lastAdKey;
   private String lastIconName;

   /**
    * Only the single most recent icon name is cached: asking for "a", then "b", then "a" reads and
    * parses the asset three times. A miss or a failed read is cached too, as null.
    */
   public final String getAdKeyForIcon(Context context, String iconName) {
      boolean cached = iconName.equals(this.lastIconName);
      String adKey;
      if(cached) {
         adKey = this.lastAdKey;
      } else {
         adKey = null;

         try (InputStream stream = context.getAssets().open("defaultActivities.plist")) {
            ArrayList<Object> activities = new PlistParser(stream).rootArray;
            int found = 0;
            int index = 0;

            // Stops at the first activity whose iconName matches, so a later entry with the same
            // icon name is never used.
            while(found == 0 && index < activities.size()) {
               int next = index + 1;
               HashMap activity = (HashMap)activities.get(index);
               if(((String)activity.get("iconName")).equals(iconName)) {
                  adKey = (String)activity.get("adKey");
                  found = 1;
               }

               index = next;
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

         this.lastIconName = iconName;
         this.lastAdKey = adKey;
      }

      return adKey;
   }

   final AdView getAdView(ViewGroup group) {
      return this.adViews.get(group.hashCode());
   }

   public static void startAds(Activity activity) {
      AdView.startActivity(activity);
   }

   public static void stopAds(Activity activity) {
      AdView.stopActivity(activity);
   }

   @Override
   public final void onAdRequested(AdView view) {
      Logger.verbose();
   }

   @Override
   public final boolean onAdClicked(AdView view, String url) {
      Logger.verbose();
      return false;
   }

   @Override
   public final void onAdReceived(AdView view) {
      Logger.verbose();
   }

   @Override
   public final void onAdRequestFailed(AdView view, int errorCode, String message) {
      Logger.verbose();
   }

   @Override
   public final void onSetTargetParams(AdView view, HashMap<String, String> params) {
      Logger.verbose();
   }
}
