package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAlertsListFragment;

import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Fills the child text view bound with this callback with the BODY field of a push result, while
 * that view's tag still names this callback.
 */
public final class BodyTextCallback implements PushManager.PushCallback {
    final WDTIsLikelyAlertsListFragment.AlertAdapter adapter;
    final WeakReference<TextView> textRef;

    public BodyTextCallback(WDTIsLikelyAlertsListFragment.AlertAdapter adapter) {
        this.adapter = adapter;
        textRef = adapter.childTextRef;
    }

    @Override
    public final void onResult(JsonObject bodyNode, IOException e) {
        if (e == null) {
            JsonElement bodyResult = bodyNode.get("BODY");
            if (bodyResult != null) {
                String bodyText = bodyResult.getAsString();
                // Errors, a missing BODY and a null or rebound text view are all skipped without
                // notice.
                TextView textView = textRef.get();
                if(textView != null && textView.getTag() == this) {
                    textView.setText(bodyText);
                }
            }
        }
    }
}
