// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): told of each banner load's outcome.
package com.smaato.soma;

public interface AdListenerInterface {
    void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface banner);
}
