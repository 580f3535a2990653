package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 *
 * @see IabHelper
 */
public final class SkuDetails {
    String itemType;
    String productId;
    String type;

    public String price;
    public String title;
    public String description;

    String json;

    /**
     * SkuDetails constructor.
     *
     * @param itemType The item type of the in-app product
     * @param jsonSkuDetails The JSON containing the in-app product details
     */
    public SkuDetails(String itemType, String jsonSkuDetails) {
        // If the JSON fails to parse, the error is only printed. itemType and json are already
        // set, but every parsed field stays null.
        try {
            this.itemType = itemType;
            this.json = jsonSkuDetails;
            JSONObject jsonSku = new JSONObject(json);
            // optString turns absent keys into empty strings rather than null.
            productId = jsonSku.optString("productId");
            type = jsonSku.optString("type");
            price = jsonSku.optString("price");
            title = jsonSku.optString("title");
            description = jsonSku.optString("description");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final String toString() {
        return "SkuDetails:" + json;
    }
}
