/*
 * A Runnable whose run asks the shared ReminderScheduler to fetch its data, on whatever thread
 * executes it.
 */
package unnamed;

import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

public final class AppStartTask implements Runnable {
   final WDTIsLikelyApplication application;

   public AppStartTask(WDTIsLikelyApplication application) {
      this.application = application;
   }

   @Override
   public final void run() {
      ReminderScheduler.getInstance().fetchData();
   }
}
