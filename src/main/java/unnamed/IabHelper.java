/*
 * Queries the in-app billing service for owned items and product listings and gathers them into an
 * Inventory. queryInventory is the entry point. It refuses to run until setupDone is true, then
 * handles the "inapp" type and, when subscriptionsSupported is set, the "subs" type: for each, it
 * first pages through owned purchases with signature checks and then fetches details for those
 * SKUs plus any extra ones. Each step returns an int code where 0 means success and codes from
 * -1001 down are this class's own, and queryInventory turns any non-zero code into an
 * IabException.
 */
package unnamed;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Provides interactions with the in-app billing service.
 *
 * @see SkuDetails
 */
@SuppressWarnings({"unused", "ReuseOfLocalVariable"})
public final class IabHelper {
    // Holds the application context rather than the one passed in, and its package name is sent
    // with every service request.
    public Context context;

    // Must be set before queryInventory runs, because every query calls it with billing API
    // version 3.
    public IInAppBillingService billingService;
    public ServiceConnection serviceConnection;

    // When false, queryInventory skips both subscription steps and returns in-app items only.
    public boolean subscriptionsSupported = false;

    public int responseCode;

    public String statusMessage;

    /**
     * The public key that is used to verify the signature of a purchase.
     *
     * @see PurchaseVerifier
     */
    public String publicKey = null;

    /**
     * The packageName of the Context.
     */
    String packageName;
    boolean disposed = false;
    String logTag = "IabHelper";
    // Checked by checkSetupState; while it is false, queryInventory throws IllegalStateException
    // before contacting the service.
    public boolean setupDone = false;

    public boolean asyncInProgress = false;
    public String asyncOperation = "";

    public boolean debugEnabled = false;

    public String payloadPrefix = "";

    /**
     * Listener for the results of billing operations.
     */
    public IabListener listener;

    /**
     * IabHelper constructor.
     *
     * @param context The application's context
     * @param billingKey The RSA billing key
     */
    public IabHelper(Context context, String billingKey, IabListener listener) {
        // Keep the application context rather than the supplied one.
        this.context = context.getApplicationContext();
        // Passed to PurchaseVerifier.verify for each owned purchase in queryPurchases.
        this.publicKey = billingKey;
        this.listener = listener;
        // normalizeSku uses this field, while the service queries call context.getPackageName() on
        // the application context.
        packageName = context.getPackageName();
        Logger.debug();
    }

    /**
     * Returns the SKU in lowercase, prepended with the package name if it doesn't start with it.
     *
     * @param sku The SKU to normalize
     */
    public final String normalizeSku(String sku) {
        // Ensure that packageName and sku exists.
        if (packageName != null && sku != null) {
            // Prepend the package name if the SKU doesn't already start with it.
            if (!sku.toLowerCase().startsWith(packageName.toLowerCase())) {
                // Package name and SKU are joined with no separator, so package "org.sample" and
                // SKU "Gold" give "org.samplegold".
                return packageName.concat(sku).toLowerCase(Locale.US);
            } else {
                // The prefix check ignores case, so "ORG.SAMPLE.gold" is only lowercased, to
                // "org.sample.gold".
                return sku.toLowerCase();
            }
        } else {
            // A null SKU or a null package name returns the input as given, which may be null.
            return sku;
        }
    }

    /**
     * Queries the inventory. This will query all owned items from the server, as well as
     * information on additional SKUs, if specified.
     *
     * @param moreSkus Additional SKUs to be queried
     */
    public final Inventory queryInventory(List<String> moreSkus) throws IabException {
        checkSetupState("queryInventory");

        try {
            Inventory inv = new Inventory();
            int r = queryPurchases(inv, "inapp");
            if (r != 0) {
                throw new IabException(r, "Error refreshing inventory (querying owned items).");
            }

            // Purchases must be queried first, because querySkuDetails asks for the SKUs that
            // queryPurchases just added to inv for this type.
            r = querySkuDetails("inapp", inv, moreSkus);
            if (r != 0) {
                throw new IabException(r, "Error refreshing inventory (querying prices of items).");
            }

            if (subscriptionsSupported) {
                r = queryPurchases(inv, "subs");
                if (r != 0) {
                    throw new IabException(r, "Error refreshing inventory (querying owned subscriptions).");
                }

                // The same extra SKUs are queried again, this time as subscriptions.
                r = querySkuDetails("subs", inv, moreSkus);
                if (r != 0) {
                    throw new IabException(r, "Error refreshing inventory (querying prices of subscriptions).");
                }
            }

            return inv;
        } catch (RemoteException e) {
            // A failed remote call maps to -1001 and a JSON error maps to -1002, and in both cases
            // the partly filled inventory is dropped.
            throw new IabException(-1001, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(-1002, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * Returns a human-readable description for the given response code.
     *
     * @param code A response code from an IabHelper method
     * @return A human-readable string explaining the result code.
     */
    public static String getResponseDescription(int code) {
        // Entries are indexed by the code itself, so code 7 gives "7:Item Already Owned", and the
        // nine entries cover codes 0 to 8.
        String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable" +
                "/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/" +
                "8:Item not owned").split("/");
        // Entries are indexed by -1000 minus the code, so index 0 holds "0:OK" and codes -1001
        // through -1010 map to indexes 1 to 10.
        String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/" +
                "-1002:Bad response received/" +
                "-1003:Purchase signature verification failed/-1004:Send intent failed/" +
                "-1005:User cancelled/-1006:Unknown purchase response/-1007:Missing token/" +
                "-1008:Unknown error/-1009:Subscriptions not available/" +
                "-1010:Invalid consumption attempt").split("/");

        String result;
        if (code <= -1000) {
            // Store Manager's own codes count down from -1000
            int index = -1000 - code;
            // For example, -1003 gives index 3, "-1003:Purchase signature verification failed".
            // -1011 gives index 11, past the eleven entries, so it returns "-1011:Unknown Store
            // Manager Error". -1000 gives index 0, "0:OK".
            result = index >= 0 && index < iabhelper_msgs.length ? iabhelper_msgs[index] : String.valueOf(code) + ":Unknown Store Manager Error";
        } else {
            if (code >= 0 && code < iab_msgs.length) {
                result = iab_msgs[code];
            } else {
                // Codes from 9 up, and negative codes above -1000, land here; -5 gives
                // "-5:Unknown".
                result = String.valueOf(code) + ":" + "Unknown";
            }
        }
        return result;
    }

    /**
     * Raises a {@link IllegalStateException} if the Store Manager is not set up.
     *
     * @param operation The operation that was tried to perform
     */
    public final void checkSetupState(String operation) {
        if (!setupDone) {
            new StringBuilder("Illegal state for operation (").append(operation).append("): Store Manager is not set up.");
            Logger.error();
            throw new IllegalStateException("Store Manager is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Extracts the response code from the given bundle.
     */
    public static int getResponseCode(Bundle bundle) {
        Object responseCode = bundle.get("RESPONSE_CODE");
        int result;
        if (responseCode == null) {
            Logger.debug();
            // A bundle without the key counts as success, code 0.
            result = 0;
        } else if (responseCode instanceof Integer) {
            result = (Integer) responseCode;
        } else if (responseCode instanceof Long) {
            // Long values are narrowed to int, so a value outside the int range keeps only its low
            // 32 bits.
            result = (int) (long) (Long) responseCode;
        } else {
            Logger.error();
            responseCode.getClass().getName();
            Logger.error();
            // Any other type, such as a String, ends the query with an unchecked exception that
            // queryInventory does not catch.
            throw new RuntimeException("Unexpected type for bundle response code: " + responseCode.getClass().getName());
        }
        return result;
    }

    private int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
        // Query purchases
        Logger.debug();

        new StringBuilder("Package name: ").append(context.getPackageName());
        Logger.debug();
        boolean verificationFailed = false;
        // Null asks for the first page; each later request passes the token from the previous
        // response.
        String continueToken = null;

        do {
            Logger.debug();

            Bundle ownedItems = billingService.getPurchases(3, context.getPackageName(), itemType, continueToken);

            int response = getResponseCode(ownedItems);

            new StringBuilder("Owned items response: ").append(String.valueOf(response));
            Logger.debug();

            if (response != 0) {
                new StringBuilder("getPurchases() failed: ").append(getResponseDescription(response));
                Logger.debug();
                // A failure on any page returns at once, and purchases added from earlier pages
                // stay in inv.
                return response;
            }

            if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") ||
                    !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") ||
                    !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                Logger.error();
                // All three lists are required, and if any one is absent the page is reported as a
                // bad response, -1002.
                return -1002;
            }

            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

            // All three lists are read at index i, so each must hold at least as many entries as
            // purchaseDataList.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                ownedSkus.get(i);

                // Verify the signature
                if (PurchaseVerifier.verify(publicKey, purchaseData, signature)) {
                    Logger.debug();
                    Purchase purchase = new Purchase(itemType, purchaseData, signature);

                    // A purchase without a token only logs a warning and is still added to the
                    // inventory.
                    if (TextUtils.isEmpty(purchase.token)) {
                        Logger.warn();
                        Logger.debug();
                    }

                    // Purchases are keyed by SKU, so a later purchase of the same SKU replaces an
                    // earlier one.
                    inv.purchases.put(purchase.sku, purchase);
                } else {
                    Logger.warn();
                    Logger.debug();
                    Logger.debug();
                    // A failed signature does not stop the loop: the remaining purchases are still
                    // checked and the verified ones are kept, and -1003 is reported only after the
                    // last page.
                    verificationFailed = true;
                }
            }

            // Paging stops when this token is null or empty.
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            Logger.debug();
        } while (!TextUtils.isEmpty(continueToken));

        // For example, with two pages and one bad signature on the first, inv holds the valid
        // purchases but -1003 is returned, and queryInventory throws it.
        return verificationFailed ? -1003 : 0;
    }

    private int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus) throws RemoteException {
        Logger.debug();

        ArrayList<String> skuList = new ArrayList<String>();
        // The owned SKUs come only from inv for this item type, so queryPurchases must have run
        // for the same type first.
        skuList.addAll(inv.getPurchasedSkus(itemType));

        if (moreSkus != null) {
            // SKUs that are both owned and extra are not de-duplicated before the request.
            skuList.addAll(moreSkus);
        }

        if (skuList.size() == 0) {
            Logger.debug();
            // An empty SKU list makes no service call and reports success.
            return 0;
        }

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = billingService.getSkuDetails(3, context.getPackageName(), itemType, querySkus);

        if (!skuDetails.containsKey("DETAILS_LIST")) {
            int response = getResponseCode(skuDetails);

            // Without DETAILS_LIST, a code of 0 contradicts itself and is reported as a bad
            // response, -1002. This includes a missing code, which getResponseCode reads as 0. Any
            // other code is returned as is.
            if (response == 0) {
                Logger.error();
                return -1002;
            }

            new StringBuilder("getSkuDetails() failed: ").append(getResponseDescription(response));
            Logger.debug();

            return response;
        }

        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

        for (String thisResponse : responseList) {
            // SkuDetails catches its own JSON errors, so a malformed entry is still stored, under
            // a null productId.
            SkuDetails d = new SkuDetails(itemType, thisResponse);

            new StringBuilder("Got sku details: ").append(d);
            Logger.debug();
            // Entries are keyed by productId, so a later entry with the same id replaces the
            // earlier one.
            inv.skuDetails.put(d.productId, d);
        }

        return 0;
    }
}
