package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class LocationSettingsListener
  implements DialogInterface.OnClickListener
{
  final IsLikelyMainActivity activity;
  
  public LocationSettingsListener(IsLikelyMainActivity paramIsLikelyMainActivity)
  {
    this.activity = paramIsLikelyMainActivity;
  }
  
  /**
   * Opens the system location-source settings screen, then finishes this activity so it does not
   * stay behind settings.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
    this.activity.startActivity(localIntent);
    this.activity.finish();
  }
}
