package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase details.
 *
 * @see IabHelper
 * @see SkuDetails
 * @see Purchase
 */
public final class Inventory {
    /**
     * Keyed by SKU, so a later purchase with the same SKU replaces the earlier one.
     */
    Map<String, SkuDetails> skuDetails = new HashMap<>();
    Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {
    }

    /**
     * Returns the listing details for an in-app product.
     */
    public final SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /**
     * Returns a list of purchased SKUs for the given item type
     *
     * @param itemType The item type of the in-app products to get information about
     * @return The list of purchased SKUs for the given item type
     */
    final List<String> getPurchasedSkus(String itemType) {
        // Result order follows HashMap iteration, not insertion. An item type with no purchases
        // yields an empty list, never null.
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Purchase> entry : purchases.entrySet()) {
            Purchase p = entry.getValue();
            if (p.itemType.equals(itemType)) {
                result.add(p.sku);
            }
        }
        return result;
    }
}
