/*
 * Callbacks that receive the outcome of billing setup and of a purchase.
 */
package unnamed;

public interface IabListener {
    void onPurchaseFinished(IabResult result, Purchase info);

    void onSetupFinished(IabResult result);
}
