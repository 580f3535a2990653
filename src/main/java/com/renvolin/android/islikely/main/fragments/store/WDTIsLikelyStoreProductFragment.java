/*
 * Holds the view for one store product: onCreateView inflates the product layout and keeps its
 * image, title, subtitle and price views in public fields for other code to fill. The callback and
 * productId fields are set from outside and read back through the static accessors.
 */
package com.renvolin.android.islikely.main.fragments.store;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolin.android.islikely.R;

public class WDTIsLikelyStoreProductFragment extends Fragment {

    public static interface ProductCallback {
        public void onSelect(String productKey);

    }

    public ProductCallback callback;

    public String productId;

    public ImageView imageView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView priceView;

    /**
     * Reads the callback field of the given fragment, so the fragment must not be null.
     */
    public static ProductCallback getCallback(WDTIsLikelyStoreProductFragment fragment) {
        return fragment.callback;
    }

    public static String getProductId(WDTIsLikelyStoreProductFragment fragment) {
        return fragment.productId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The four view fields stay null until this runs. Passing false leaves attaching the view
        // to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_store_product, container,
                false);

        titleView = (TextView) view.findViewById(R.id.store_product_title);
        subtitleView = (TextView) view.findViewById(R.id.store_product_subtitle);
        priceView = (TextView) view.findViewById(R.id.store_product_price);

        imageView = (ImageView) view.findViewById(R.id.store_product_image);

        return view;
    }
}
