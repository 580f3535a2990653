/*
 * Handles push messages passed on by WDTGooglePushReceiver, on the IntentService worker thread. A
 * message is acted on only when its type is "gcm" and its "payload" JSON holds a non-empty
 * aps.alert.body. If WDTIsLikelyApplication.enabled is set, the payload is rebroadcast inside the
 * process. Otherwise it becomes a system notification that opens IsLikelyMainActivity on the
 * alert's location. A static counter, shared by all messages handled in the process, grows with
 * each notified alert and changes the title until resetAlertCount clears it, and the receiver's
 * wake lock is released at the end of onHandleIntent.
 */
package com.renvolin.android.islikely.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;

import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.WDTMapLocation;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.ExtraKeys;
import unnamed.JsonTreeUtils;
import unnamed.SavedPlacesManager;
import unnamed.PushManager;
import unnamed.ResourceUtils;
import unnamed.StringUtil;
import unnamed.LocationEncoder;

public class WDTGooglePushService extends IntentService {

    private static boolean alertPending = false;
    /**
     * Alerts turned into notifications since the last resetAlertCount. Because it is static, it
     * lasts across intents for the life of the process.
     */
    private static int alertCount = 0;

	public WDTGooglePushService() {
	    // The name passed to IntentService labels its worker thread.
	    super("WDTGooglePushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	    
	    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	    String messageType = gcm.getMessageType(intent);
	    
        // Any other message type, or a message without a payload extra, skips all handling and
        // goes straight to releasing the wake lock.
        if ((messageType != null) && 
            (messageType.equals("gcm")) && 
            (intent.hasExtra("payload"))) {
            
           String payload = intent.getStringExtra("payload");
           boolean hasAlertBody = false;
           
           //parse body    
           if (StringUtil.isNotEmpty(payload)) {
               JsonObject payloadNode = JsonTreeUtils.parseObject(payload);
               
               if (payloadNode != null) {
                   JsonObject apsNode = JsonTreeUtils.getObject(payloadNode, "aps");
                   if (apsNode != null) {
                       JsonObject alertNode = JsonTreeUtils.getObject(apsNode, "alert");
                       if (alertNode != null) {
                           String alertString = JsonTreeUtils.getString(alertNode, "body");
                           if (StringUtil.isNotEmpty(alertString)) {
                               hasAlertBody = true;
                           }
                       }
                   }
               }
               
           }
           if (hasAlertBody) {
               
               //make the notification
               new StringBuilder("deviceid: ").append(PushManager.getInstance().client.vendorDeviceId);
               
               DebugLog.log();
               DebugLog.log();
                
               Context context = WDTIsLikelyApplication.getInstance().getApplicationContext();
               
               // When the flag is set, no notification is built. The raw payload string goes out
               // as a local broadcast under the action below, so only receivers registered in this
               // process through LocalBroadcastManager see it.
               if (WDTIsLikelyApplication.enabled) {
                    //forward to the app
                    DebugLog.log();
                    Intent broadcastIntent = new Intent("com.renvolin.android.islikely.pushMessage");
                    broadcastIntent.putExtra("payload", payload);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                    
               } else {
                   DebugLog.log();
                
                   try {
                       DebugLog.log();
                       
                       // The payload is parsed again with org.json, where optJSONObject and
                       // optString give null and "" for missing keys. A JSONException is caught
                       // below, so no notification appears but the wake lock is still released.
                       JSONObject jsonPayload = new JSONObject(payload);
                       JSONObject apsDict = jsonPayload.optJSONObject("aps");
                       JSONObject alertDict = apsDict.optJSONObject("alert");
                       String alertSound = apsDict.optString("sound");
                       String alertType = alertDict.optString("type");
                       String alertId = alertDict.optString("alertid");
                       String alertTile = alertDict.optString("tile");
                       String alertBody = alertDict.optString("body");
                       
                       // A saved place whose tile matches the alert's tile is used when one is
                       // found.
                       WDTMapLocation alertLocation = SavedPlacesManager.findByTile(alertTile);
                       
                       DebugLog.log();
                       DebugLog.log();
                       
                       // Otherwise a location named "Current Location" is built from the latitude
                       // and longitude that LocationEncoder derives from the tile, and the tile
                       // string is kept in its category.
                       if (alertLocation == null) {
                           //create a location with this lat lng, this is the current
                           alertLocation = WDTMapLocation.fromCoordinates("Current Location", LocationEncoder.latitude(alertTile), LocationEncoder.longitude(alertTile));
                           alertLocation.category = alertTile;
                           
                           DebugLog.log();
                       }
                       
                       DebugLog.log();
                       
                       //create an intent
                       // Creates an explicit intent for an Activity in your app
                       Intent resultIntent = new Intent(context, IsLikelyMainActivity.class);
                       String locationName = alertLocation.name;
                       resultIntent.putExtra(ExtraKeys.key("location"), (Parcelable)alertLocation);
                       // This is true whenever the chosen location is named "Current Location",
                       // which includes the fallback built above.
                       resultIntent.putExtra(ExtraKeys.key("isCurrentLocation"), locationName.equals("Current Location"));
                       resultIntent.putExtra(ExtraKeys.key("viewDetail"), alertId);

                       // NEW_TASK is needed because the activity is started from an application
                       // context, not an activity. CLEAR_TOP brings a running IsLikelyMainActivity
                       // to the top instead of stacking another copy.
                       resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                               Intent.FLAG_ACTIVITY_CLEAR_TOP);


                       // The count is raised before the notification is built, so the title and
                       // number below include this alert.
                       WDTGooglePushService.alertCount += 1;

                       DebugLog.log();

                       // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                       // replaces its extras, so a tap opens the most recent alert's location and
                       // id.
                       PendingIntent resultPendingIntent =
                               PendingIntent.getActivity(
                                       context,
                                       0,
                                       resultIntent,
                                       PendingIntent.FLAG_UPDATE_CURRENT
                               );

                       // Use NotificationCompat.Builder to set up our notification.
                       NotificationCompat.Builder builder =
                               new NotificationCompat.Builder(context);

                       // Vibration pattern in milliseconds: no initial delay, vibrate 100, pause
                       // 200, vibrate 300.
                       long[] vibrate = new long[]{ 0, 100, 200, 300 };

                       int drawableId = ResourceUtils.getDrawableId("appicon_statusbar");

                       String content = alertDict.optString("body");

                       // With one alert the title is its body. From the second alert on, the title
                       // becomes a count: the third alert gives "Multiple weather alerts (3)",
                       // while the text still shows only the latest body.
                       if (WDTGooglePushService.alertCount > 1) {
                           content = String.format(Locale.US, "Multiple weather alerts (%d)", WDTGooglePushService.alertCount);
                       }

                       Notification compat = builder
                               .setContentTitle(content)
                               .setContentText(alertBody)
                               .setSmallIcon(drawableId)
                               .setContentIntent(resultPendingIntent)
                               .setSound(getSoundUri(alertSound))
                               .setVibrate(vibrate) //Vibration
                               .build();

                       // Auto-cancel removes the notification once it is tapped. The notification
                       // id 0 is reused for every alert, so each alert replaces the last one
                       // rather than adding another, and number carries the running count.
                       compat.flags |= Notification.FLAG_AUTO_CANCEL;
                       compat.sound = getSoundUri(alertSound);
                       compat.number = WDTGooglePushService.alertCount;

                       // Get an instance of the NotificationManager service
                       NotificationManager notfiyMgr =
                               (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                       // Issue the notification with the notification manager.
                       notfiyMgr.notify(0, compat);


                       DebugLog.log();

                   } catch (JSONException e) {
                       DebugLog.log();
                       e.printStackTrace();
                   }

               }
           }
        }
        
        // Releases the wake lock that startWakefulService took. It sits outside every branch, so
        // ignored, forwarded and notified messages all reach it.
        WDTGooglePushReceiver.completeWakefulIntent(intent);
	}

    /**
     * After this the next alert's title is its own body again, not a count.
     */
    public static void resetAlertCount() {
        WDTGooglePushService.alertCount = 0;
    }

    public static void resetPending() {
        WDTGooglePushService.alertPending = false;
    }

    private static Uri getSoundUri(String alertSound) {
        Uri ret = null;
        if (alertSound != null) {
            int ext = alertSound.lastIndexOf(".");
            if (ext != -1) {
                alertSound = alertSound.substring(0, ext);
            }
            if (alertSound.equals("111")) {
                alertSound = "a11";
            } else if (alertSound.equals("222")) {
                alertSound = "a22";
            }
            ret = Uri.parse("android.resource://" + WDTBaseApplication.getInstance().getPackageName() + "/raw/" + alertSound);
        }
        return ret;
    }
}
