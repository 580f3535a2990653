// Stand-in for the Play Store's in-app billing service (not on a device here): it sells the
// products of a catalogue file and owns nothing until a test's own call adds a purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public final class InAppBillingStandIn extends IInAppBillingService.Stub {

    private final Context context;
    /** Product id to {title, price, description}. */
    private final JsonObject catalogue;
    private final ArrayList<String> ownedSkus = new ArrayList<String>();
    private final ArrayList<String> purchaseData = new ArrayList<String>();
    private final ArrayList<String> signatures = new ArrayList<String>();

    public InAppBillingStandIn(Context context, File catalogueFile) throws IOException {
        this.context = context;
        this.catalogue = JsonParser.parseString(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** For a test: the user owns this purchase (data JSON and its signature) from now on. */
    public void addPurchase(String sku, String data, String signature) {
        ownedSkus.add(sku);
        purchaseData.add(data);
        signatures.add(signature);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (catalogue.has(sku)) {
                JsonObject product = catalogue.getAsJsonObject(sku).deepCopy();
                product.addProperty("productId", sku);
                product.addProperty("type", type);
                details.add(product.toString());
            }
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!catalogue.has(sku)) {
            return response(4);
        }
        if (ownedSkus.contains(sku)) {
            return response(7);
        }
        Bundle bundle = response(0);
        // The developer payload is dropped in this stub, while Play's billing service returns it
        // inside the purchase data.
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = response(0);
        // Every owned purchase is listed whatever the type, and no continuation token comes back,
        // unlike Play's service, which lists only purchases of the type asked for.
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedSkus));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(signatures));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Always answers 0 and keeps the purchase owned in this stub; Play's service removes a
        // consumed purchase, so the item can be bought again.
        return 0;
    }

    // The interface's later methods, which the app does not call, answer as their older forms.

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, java.util.List<String> oldSkus, String sku,
            String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload,
            Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return isBillingSupported(apiVersion, packageName, type);
    }
}
