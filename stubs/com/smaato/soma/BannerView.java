// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): the banner view apps place.
package com.smaato.soma;

import android.content.Context;

public class BannerView extends BaseView {
    public BannerView(Context context) {
        super(context);
    }
}
