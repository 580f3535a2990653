/*
 * Sends a tap on a store product line to its fragment's callback as onSelect with that fragment's
 * product id. Without a callback, the tap is ignored.
 */
package unnamed;

import android.view.View;

import com.renvolin.android.islikely.main.fragments.store.WDTIsLikelyStoreProductFragment;

public final class StoreProductClickListener implements View.OnClickListener
    {
        
        final WDTIsLikelyStoreProductFragment fragment;
        
        
        /**
         * ProductPurchaseFragment creates this for the subtitle line after it sets productId to
         * the SKU.
         */
        StoreProductClickListener(WDTIsLikelyStoreProductFragment fragment)
            {
            this.fragment = fragment;
            }
        
        
        @Override
        public final void onClick(View view)
            {
            if (WDTIsLikelyStoreProductFragment.getCallback(this.fragment) != null)
                {
                WDTIsLikelyStoreProductFragment.getCallback(this.fragment).onSelect(WDTIsLikelyStoreProductFragment.getProductId(this.fragment));
                }
            }
        }
