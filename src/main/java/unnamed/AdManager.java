/*
 * Lazily builds one shared AdManager whose AdListener holds the container-to-AdView map. It then
 * pauses, resumes or destroys the AdView registered for a given ViewGroup, and each of these does
 * nothing when no view is registered.
 */
package unnamed;

import android.view.ViewGroup;

import com.cysario.adlib.AdView;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.HashMap;

public final class AdManager {
   private static AdManager instance;
   public AdListener listener;

   private AdManager() {
   }

   /**
    * Synchronized so that concurrent first calls build only one instance. The product info is set
    * once, before the listener is assigned.
    */
   public static synchronized AdManager getInstance() {
      if(instance == null) {
         instance = new AdManager();
         instance.listener = null;
         AdListener adListener = new AdListener();
         adListener.adViews = new HashMap<Integer, AdView>();
         AdView.setProductInfo(WDTBaseApplication.getInstance(), "islikely");
         instance.listener = adListener;
      }

      return instance;
   }

   public final void destroyAd(ViewGroup group) {
      if(this.listener != null) {
         AdListener adListener = this.listener;
         // Destroying also removes the map entry, so a later pause or resume for the same
         // container finds nothing.
         Integer key = Integer.valueOf(group.hashCode());
         AdView view = adListener.adViews.get(key);
         if(view != null) {
            view.destroy();
            adListener.adViews.remove(key);
         }
      }

   }

   public final void pauseAd(ViewGroup group) {
      if(this.listener != null) {
         AdView view = this.listener.getAdView(group);
         if(view != null) {
            view.pause();
         }
      }

   }

   public final void resumeAd(ViewGroup group) {
      if(this.listener != null) {
         AdView view = this.listener.getAdView(group);
         if(view != null) {
            view.resume();
         }
      }

   }
}
