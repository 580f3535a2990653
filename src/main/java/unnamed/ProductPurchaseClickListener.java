/*
 * Handles the two buttons of the purchase popup. OK queries the store inventory again. If details
 * for the activity's current SKU come back, it reports the purchase as successful and reloads
 * alerts; a store error is only printed. Cancel removes the embedded product fragment. When a
 * store screen is open, it also shows the top and bottom panels and the selected tab's view again,
 * slides the store away and clears the activity's reference to it.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;

import java.util.List;

final class ProductPurchaseClickListener implements View.OnClickListener
    {
        final ProductPurchaseFragment owner;
        
        
        ProductPurchaseClickListener(ProductPurchaseFragment owner)
            {
            this.owner = owner;
            }
        
        
        @Override
        public final void onClick(View view)
            {
            switch (view.getId())
                {
                case R.id.pop_purchase_ok_btn: {
                    // The cast requires the host activity to be IsLikelyMainActivity; any other
                    // host throws ClassCastException here.
                    IsLikelyMainActivity activity = (IsLikelyMainActivity) this.owner.getActivity();
                    try
                        {
                        Inventory inv = activity.storeManager.queryInventory((List) null);
                        // Non-null details for the SKU is the only condition that triggers
                        // onPurchaseSuccess. A null result leaves every state as it was.
                        if (inv.getSkuDetails(activity.sku) != null)
                            {
                            activity.onPurchaseSuccess(activity.sku);
                            activity.notificationFragment.detailsFragment.loadAlerts();
                            }
                        return;
                        }
                    catch (IabException e)
                        {
                        e.printStackTrace();
                        return;
                        }
                    }
                    
                case R.id.pop_purchase_cancel_btn: {
                    // This fragment was looked up in onActivityCreated, so Cancel relies on that
                    // step having run.
                    Fragment productFragment = this.owner.productFragment;
                    this.owner.getFragmentManager().beginTransaction().remove(productFragment).commit();
                    IsLikelyMainActivity activity = (IsLikelyMainActivity) this.owner.getActivity();
                    
                    // Without an open store screen, only the product fragment is removed and
                    // nothing else changes.
                    if (activity.storeFragment == null)
                        {
                        return;
                        }
                    
                    // Restore the panels and the current tab before removing the store
                    activity.topPanel.setVisibility(0);
                    activity.bottomPanel.setVisibility(0);
                    // Only the fragment of the selected tab is shown again (0 is View.VISIBLE). An
                    // unknown tab id leaves all four hidden.
                    switch (activity.selectedTab)
                        {
                        case R.id.tab1:
                            activity.locationFragment.getView().setVisibility(0);
                            break;
                            
                        case R.id.tab2:
                            activity.activitiesFragment.getView().setVisibility(0);
                            break;
                            
                        case R.id.tab3:
                            activity.notificationFragment.getView().setVisibility(0);
                            break;
                            
                        case R.id.tab4:
                            activity.settingsFragment.getView().setVisibility(0);
                            break;
                            
                        default:
                            break;
                        }
                    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    ft.remove(activity.storeFragment);
                    ft.commit();
                    // Clearing the reference means a second Cancel stops at the null check above.
                    activity.storeFragment = null;
                    break;
                    }
                }
            }
        }
