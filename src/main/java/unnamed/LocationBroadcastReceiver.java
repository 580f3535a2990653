/*
 * Receives location broadcasts from the tracking service and brings the activity's map location up
 * to date. The fix from the intent extras is stored on the activity. On first launch, or while the
 * map location is the current-location entry, the map location is replaced by the activity's
 * current location. Its category is then recomputed from its coordinates, and the location list
 * reloads when it shows the current location.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.location.WDTIsLikelyLocationListFragment;

public final class LocationBroadcastReceiver
  extends BroadcastReceiver
{
  final IsLikelyMainActivity activity;
  
  public LocationBroadcastReceiver(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onReceive(Context context, Intent intent)
  {
    Logger.log();
    IsLikelyMainActivity.setLocation(this.activity, (Location)intent.getExtras().get("com.renvolin.android.islikely.locationtrackingservice.currentlocation"));
    // On first launch the flag is cleared once, and the location is replaced by the activity's own
    // current location; so is a selected current-location entry, which follows each fix.
    if (IsLikelyMainActivity.isFirstLaunch(this.activity) || this.activity.mapLocation.name.equals(WDTIsLikelyLocationListFragment.currentLocationLabel))
    {
      IsLikelyMainActivity.clearFirstLaunch(this.activity);
      IsLikelyMainActivity.assignMapLocation(this.activity, this.activity.getCurrentLocation());
    }
    // The category is recomputed on every broadcast, even when the map location was not replaced,
    // by LocationEncoder from latitude and longitude.
    IsLikelyMainActivity.getMapLocation(this.activity).category = LocationEncoder.encodeCoordinates(IsLikelyMainActivity.getMapLocation(this.activity).getLatitude(), IsLikelyMainActivity.getMapLocation(this.activity).getLongitude());
    // Only a current-location selection needs the list reloaded, and only when the location
    // fragment exists.
    if ((this.activity.mapLocation != null) && (this.activity.mapLocation.name.equals(WDTIsLikelyLocationListFragment.currentLocationLabel)) && (IsLikelyMainActivity.getLocationFragment(this.activity) != null)) {
      IsLikelyMainActivity.getLocationFragment(this.activity).listFragment.reloadLocations();
    }
  }
}
