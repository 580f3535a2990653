package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAlertsListFragment;

import java.io.IOException;

/**
 * Fills the adapter's child text view with the BODY field of a push result.
 */
public final class BodyTextCallback implements PushManager.PushCallback {
    final WDTIsLikelyAlertsListFragment.AlertAdapter fragmentHolder;

    public BodyTextCallback(WDTIsLikelyAlertsListFragment.AlertAdapter holder) {
        fragmentHolder = holder;
    }

    @Override
    public final void onResult(JsonObject bodyNode, IOException e) {
        if (e == null) {
            JsonElement bodyResult = bodyNode.get("BODY");
            if (bodyResult != null) {
                String bodyText = bodyResult.getAsString();
                // Errors, a missing BODY and a null text view are all skipped without notice.
                if(fragmentHolder.childTextRef.get() != null) {
                    fragmentHolder.childTextRef.get().setText(bodyText);
                }
            }
        }
    }
}
