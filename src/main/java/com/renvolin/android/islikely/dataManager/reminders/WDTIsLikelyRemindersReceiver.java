/*
 * Handles a reminder broadcast that carries ticker and body text extras. When both are present, it
 * checks the foreground flag on WDTBaseApplication. In the foreground it starts
 * WDTIsLikelyRemindersDialogActivity with the body text; otherwise it posts a status-bar
 * notification whose tap opens IsLikelyMainActivity. A broadcast missing either extra is ignored.
 */
package com.renvolin.android.islikely.dataManager.reminders;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.valteno.android.common.application.WDTBaseApplication;

import unnamed.ResourceUtils;
import unnamed.VersionUtils;

/**
 * Receives the calendar reminder broadcast and either shows the reminder as a
 * popup dialog (app in the foreground) or as a notification (app in the
 * background)
 */
@SuppressLint("NewApi")
public class WDTIsLikelyRemindersReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {

        // ACTION: Get the notification dialog title/body text 
        final String notificationTitle = intent.getStringExtra("com.valteno.android.islikely.reminders.EXTRA_TICKER_TEXT");
        final String notificationBody = intent.getStringExtra("com.valteno.android.islikely.reminders.EXTRA_BODY_TEXT");
        // The ticker extra becomes the notification's content title and the body extra its text,
        // while the dialog path uses only the body.
        if (notificationTitle != null && notificationBody != null) 
        {
            // foreground, display the notification as a popup dialog
            if (WDTBaseApplication.getInstance().foreground)
            {
                // Only the body text is copied onto the new intent. FLAG_ACTIVITY_NEW_TASK is
                // needed because a receiver's Context is not an Activity, and Android refuses
                // startActivity from such a context without it.
                Intent calendarReminderIntent = new Intent();
                calendarReminderIntent.putExtra(
                        "com.valteno.android.islikely.reminders.EXTRA_BODY_TEXT", intent
                                .getStringExtra("com.valteno.android.islikely.reminders.EXTRA_BODY_TEXT"));
                // @formatter:off
                calendarReminderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // @formatter:on
                calendarReminderIntent.setClass(context,
                        WDTIsLikelyRemindersDialogActivity.class);
                context.startActivity(calendarReminderIntent);
            } else
            {
                // display a notification bar alert -- the application is in the background
                final int iconID = ResourceUtils
                        .getDrawableId("ic_stat_notify_islikely");
                final String calendarReminderTicker = intent
                        .getStringExtra("com.valteno.android.islikely.reminders.EXTRA_TICKER_TEXT");
                final String calendarReminderText = intent
                        .getStringExtra("com.valteno.android.islikely.reminders.EXTRA_BODY_TEXT");
                // Tapping the notification opens IsLikelyMainActivity with no extras, so the
                // reminder text is not passed on.
                final Intent notificationIntent = new Intent(
                        WDTBaseApplication.getInstance(),
                        IsLikelyMainActivity.class);
                
                // Request code 0 with FLAG_UPDATE_CURRENT means every reminder reuses the same
                // PendingIntent, updating it in place rather than creating a new one.
                final PendingIntent contentIntent = PendingIntent.getActivity(
                        context,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                
                // show alert, the appropriate way
                if (VersionUtils.isJellyBeanOrLater())
                {
                    // Jelly Bean and later use build(), while the else branch uses
                    // getNotification(), the older name for the same step, because build() is not
                    // available before that release; the two branches are otherwise identical.
                    @SuppressWarnings("deprecation")
                    final Notification.Builder notificationBuilder = new Notification.Builder(
                            context)
                            .setContentTitle(calendarReminderTicker)
                            .setContentText(calendarReminderText)
                            .setSmallIcon(iconID)
                            .setContentIntent(contentIntent);
                    
                    final Notification calendarNotification = notificationBuilder
                            .build();
                    // FLAG_AUTO_CANCEL removes the notification when the user taps it.
                    calendarNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // A number of 0 means no count is shown on the notification.
                    calendarNotification.number = 0;
                    // We should show a notification
                    final NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification id is fixed at 0, so a new reminder replaces any earlier
                    // one still shown rather than adding a second entry.
                    notificationManager
                            .notify(0, calendarNotification);
                } else
                {
                    @SuppressWarnings("deprecation")
                    final Notification.Builder notificationBuilder = new Notification.Builder(
                            context)
                            .setContentTitle(calendarReminderTicker)
                            .setContentText(calendarReminderText)
                            .setSmallIcon(iconID)
                            .setContentIntent(contentIntent);
                    
                    final Notification calendarNotification = notificationBuilder
                            .getNotification();
                    calendarNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    calendarNotification.number = 0;
                    // We should show a notification
                    final NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager
                            .notify(0, calendarNotification);
                }
            }
        }
    }
}
