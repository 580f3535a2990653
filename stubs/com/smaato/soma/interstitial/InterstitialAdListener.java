// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): told of an interstitial's load and display.
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
    void onReadyToShow();

    void onWillShow();

    void onWillOpenLandingPage();

    void onWillClose();

    void onFailedToLoadAd();
}
