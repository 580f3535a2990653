// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): the result of one banner load.
package com.smaato.soma;

public interface ReceivedBannerInterface {
    ErrorCode getErrorCode();

    String getErrorMessage();
}
