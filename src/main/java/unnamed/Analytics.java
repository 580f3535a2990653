/*
 * Sends each page view and event to every analytics provider whose initialize returned true when
 * the shared instance was first built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class Analytics {
   private static Analytics instance;
   public ArrayList<AnalyticsProvider> providers;

   private Analytics() {
   }

   /**
    * Providers are added in a fixed order, Google first and then Flurry, and each call reaches
    * them in that order. A provider that fails to initialize is never added and never called.
    */
   public static synchronized Analytics getInstance() {
      if(instance == null) {
         instance = new Analytics();
         instance.providers = new ArrayList<AnalyticsProvider>();
         GoogleAnalyticsProvider googleProvider = new GoogleAnalyticsProvider();
         if(googleProvider.initialize()) {
            instance.providers.add(googleProvider);
         }

         FlurryProvider flurryProvider = new FlurryProvider();
         if(flurryProvider.initialize()) {
            instance.providers.add(flurryProvider);
         }
      }

      return instance;
   }

   /**
    * With an empty provider list this does nothing.
    */
   public final void trackPage(String page) {
      Iterator<AnalyticsProvider> iterator = this.providers.iterator();

      while(iterator.hasNext()) {
         iterator.next().trackPage(page);
      }

   }

   public final void trackEvent(String action, String label) {
      Iterator<AnalyticsProvider> iterator = this.providers.iterator();

      while(iterator.hasNext()) {
         iterator.next().trackEvent(action, label);
      }

   }
}
