/*
 * When run, delivers a setup error to a ResultCallback as a null result plus an IOException.
 */
package unnamed;

import java.io.IOException;

final class InitErrorRunnable implements Runnable
{

    InitErrorRunnable(PushClient pushClient,
                                 boolean noServerUrl,
                                 boolean noAuthHeader,
                                 PushClient.ResultCallback callback) {
        _pushClient = pushClient;
        _noServerUrl = noServerUrl;
        _noAuthHeader = noAuthHeader;
        _cb = callback;
    }

    @Override public final void run() {
        String errorMsg;

        // A missing server URL or auth header takes precedence; the device-ID message is used only
        // when both flags are false.
        if (_noServerUrl || _noAuthHeader) {
            errorMsg = "The push manager has not been properly initialized.";
        } else {
            errorMsg = "The device ID is not set.";
        }

        // _cb is called without a null check, so it must be set.
        _cb.onResult(null, new IOException(errorMsg));
    }

    final PushClient                 _pushClient;
    final boolean _noServerUrl;
    final boolean _noAuthHeader;
    final PushClient.ResultCallback _cb;
}
