// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): the outcome of a banner load.
package com.smaato.soma;

public enum ErrorCode {
    NO_ERROR,
    NO_AD_AVAILABLE
}
