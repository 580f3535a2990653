/*
 * Dialog button handler that opens the system location-source settings screen through
 * Settings.ACTION_LOCATION_SOURCE_SETTINGS and then finishes the main activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class LocationSettingsListener
  implements DialogInterface.OnClickListener
{
  final IsLikelyMainActivity activity;
  
  public LocationSettingsListener(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    // finish runs right after startActivity, so the settings screen opens on top and the activity
    // is gone behind it.
    this.activity.finish();
  }
}
