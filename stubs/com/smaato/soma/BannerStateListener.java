// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): told when a banner's landing page opens and closes.
package com.smaato.soma;

public interface BannerStateListener {
    void onWillOpenLandingPage(BaseView view);

    void onWillCloseLandingPage(BaseView view);
}
