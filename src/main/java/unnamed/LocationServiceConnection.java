/*
 * Connects the app to its bound location service. On connect it stores the binder and its service
 * in WDTIsLikelyApplication and starts balanced updates; on disconnect it switches the stored
 * service to passive updates.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.location.WDTIsLikelyLocationService;

public final class LocationServiceConnection implements ServiceConnection {
   @Override
   public final void onServiceConnected(ComponentName className, IBinder service) {
      Logger.debug();
      WDTIsLikelyApplication.setLocationBinder((WDTIsLikelyLocationService.LocationBinder)service);
      // The binder must be stored first, because the service is read back through
      // getLocationBinder.
      WDTIsLikelyApplication.setLocationService(WDTIsLikelyApplication.getLocationBinder().getService());
      WDTIsLikelyApplication.getLocationService().startBalancedUpdates();
   }

   @Override
   public final void onServiceDisconnected(ComponentName className) {
      Logger.debug();
      // The guard skips the switch when no service has been stored.
      if(WDTIsLikelyApplication.getLocationService() != null) {
         WDTIsLikelyApplication.getLocationService().startPassiveUpdates();
      }

   }
}
