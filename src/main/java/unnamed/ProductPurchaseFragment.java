/*
 * Shows the purchase popup for the activity's current SKU. The constructor creates one click
 * listener that the OK and Cancel buttons share. Once the activity exists, onActivityCreated finds
 * the product fragment nested in the layout, sets the activity as its callback and fills it from
 * the inventory's SKU details. refreshPurchaseState then shows "Purchased" on the price line when
 * the upgrade flag is set. When the inventory is null, no text is filled and the purchase state is
 * not refreshed.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.store.WDTIsLikelyStoreProductFragment;

public final class ProductPurchaseFragment extends Fragment
    {
        
        private boolean visible;
        private View.OnClickListener clickListener;
        WDTIsLikelyStoreProductFragment productFragment;
        private View primaryButton;
        private View secondaryButton;
        
        
        public ProductPurchaseFragment()
            {
            super();
            ProductPurchaseFragment productPurchaseFragment = this;
            
            this.visible = true;
            this.clickListener = new ProductPurchaseClickListener(productPurchaseFragment);
            }
        
        
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
            {
            // The view is inflated without attaching; the fragment system adds the returned view
            // to the container.
            View view = inflater.inflate(R.layout.view_product_purchase, container, false);
            view.findViewById(R.id.pop_purchase_ok_btn).setOnClickListener(this.clickListener);
            view.findViewById(R.id.pop_purchase_cancel_btn).setOnClickListener(this.clickListener);
            if (this.primaryButton != null)
                {
                this.primaryButton.setOnClickListener(this.clickListener);
                }
            if (this.secondaryButton != null)
                {
                this.secondaryButton.setOnClickListener(this.clickListener);
                }
            return view;
            }
        
        
        @Override
        public final void onActivityCreated(Bundle savedInstanceState)
            {
            super.onActivityCreated(savedInstanceState);
            FragmentManager fm = this.getFragmentManager();
            // The cast and the callback assignment below need a fragment with this id in the
            // manager. Without one, the assignment throws NullPointerException.
            this.productFragment = (WDTIsLikelyStoreProductFragment) fm.findFragmentById(R.id.product_photo_push);
            IsLikelyMainActivity activity = (IsLikelyMainActivity) this.getActivity();
            WDTIsLikelyStoreProductFragment productFrag = this.productFragment;
            // StoreProductClickListener later calls onSelect on this callback with the fragment's
            // productId.
            productFrag.callback = activity;
            Inventory inventory = activity.queryStoreDetails();
            if (inventory != null)
                {
                SkuDetails details = inventory.getSkuDetails(activity.sku);
                if (details != null)
                    {
                    // Store titles carry the app name in parentheses; keep the part before it
                    String title = details.title.split("\\(")[0];
                    // For example, a title "Alerts (App)" becomes "Alerts " with its trailing
                    // space kept. A title with no "(" is kept whole.
                    String description = details.description;
                    String price = details.price;
                    WDTIsLikelyStoreProductFragment pFragment = this.productFragment;
                    String sku = activity.sku;
                    // subtitleView holds the price and is the clickable line. Its listener sends
                    // productId, set just below to the SKU, to the callback.
                    pFragment.titleView.setText(title);
                    pFragment.subtitleView.setText(price);
                    pFragment.priceView.setText(description);
                    pFragment.imageView.setImageResource(R.drawable.store_photo_push_notifications);
                    pFragment.productId = sku;
                    pFragment.subtitleView.setOnClickListener(new StoreProductClickListener(pFragment));
                    }
                this.refreshPurchaseState();
                }
            }
        
        
        /**
         * Only ever moves to the purchased state. When the upgrade flag is set, the subtitle reads
         * Purchased and loses its click listener; otherwise text and listener stay as they are.
         * productFragment must already be set by onActivityCreated.
         */
        public final void refreshPurchaseState()
            {
            boolean upgraded = PrefsStore.getBoolean("weatherRadioUpgraded");
            if (upgraded)
                {
                WDTIsLikelyStoreProductFragment pFrag = this.productFragment;
                pFrag.subtitleView.setText("Purchased");
                pFrag.subtitleView.setOnClickListener(null);
                }
            }
        }
