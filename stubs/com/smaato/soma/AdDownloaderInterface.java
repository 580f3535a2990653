// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): what delivers ads to an AdListenerInterface.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
