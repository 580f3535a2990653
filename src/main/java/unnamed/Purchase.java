/*
 * Immutable holder that parses the billing service's purchase JSON once, in the constructor, and
 * keeps the raw JSON and the signature for signature checks.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, as the billing service describes it in its purchase data JSON.
 */
public final class Purchase {

    public final String itemType;
    public final String orderId;
    public final String packageName;
    public final String sku;
    public final long purchaseTime;
    public final int purchaseState;
    public final String developerPayload;
    public final String token;
    public final String originalJson;
    public final String signature;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.itemType = itemType;
        // The opt getters give an empty string or zero for missing keys, so only JSON that cannot
        // be parsed makes the constructor throw.
        this.orderId = o.optString("orderId");
        this.packageName = o.optString("packageName");
        // The productId key is stored as sku.
        this.sku = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
        this.purchaseState = o.optInt("purchaseState");
        this.developerPayload = o.optString("developerPayload");
        // token falls back to purchaseToken when the token key is absent, and to an empty string
        // when both are absent.
        this.token = o.optString("token", o.optString("purchaseToken"));
        this.originalJson = json;
        this.signature = signature;
    }
}
