/*
 * Broadcast receiver held by the main activity. It takes the intent's payload string extra and
 * passes it, with that activity, to the static showPushAlert.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

/**
 * Shows a push alert that arrives while the main screen is in front.
 */
public final class PayloadReceiver extends BroadcastReceiver {

    private final IsLikelyMainActivity activity;

    public PayloadReceiver(IsLikelyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extra is missing, getStringExtra gives null and showPushAlert receives null.
        IsLikelyMainActivity.showPushAlert(activity, intent.getStringExtra("payload"));
    }
}
