/*
 * Completes a token request for one host. On success it stores the token and its expiry, saves the
 * cache, and answers the requester and every waiting caller. In every case it clears the host's
 * pending mark so a later request can go out.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.util.ArrayList;

final class TokenResponseCallback implements HttpRequest.ResponseCallback {

    final ArcGISTokenManager tokenManager;
    final String host;
    final ArcGISTokenManager.TokenCallback callback;

    TokenResponseCallback(ArcGISTokenManager manager, String hostName, ArcGISTokenManager.TokenCallback tokenListener) {
        super();
        tokenManager = manager;
        host = hostName;
        callback = tokenListener;
    }

    @Override public void onError() {
        // On failure, waiting callbacks are dropped without being called.
        tokenManager.waitingCallbacks.remove(host);
        tokenManager.pendingHosts.remove(host);
    }

    @Override public void onSuccess(byte[] responseData) {
        JsonObject rootObject;
        long expires;
        String responseStr;

        responseStr = new String(responseData);
        rootObject = JsonTreeUtils.parseObject(responseStr);

        // Unparsable JSON or a missing token calls no one.
        if (rootObject != null) {
            expires = JsonTreeUtils.getLong(rootObject, "expires");
            String tokenStr = JsonTreeUtils.getString(rootObject, "token");

            if (tokenStr != null) {
                JsonObject tokenData = new JsonObject();
                tokenData.addProperty("token", tokenStr);
                tokenData.addProperty("expires", Long.valueOf(expires));
                tokenManager.tokenCache.add(host, tokenData);
                PrefsStore.save(tokenManager.tokenCache, "ArcGISTokens");
                PrefsStore.apply();
                // Runs while the host is still in pendingHosts, so a token already near expiry
                // does not start a second request here.
                tokenManager.refreshToken(host, callback);
                // Callers that asked while this request was pending get the same token.
                ArrayList<ArcGISTokenManager.TokenCallback> waiting = tokenManager.waitingCallbacks.remove(host);
                for (int i = 0; waiting != null && i < waiting.size(); i++) {
                    tokenManager.refreshToken(host, waiting.get(i));
                }
            }
        }

        // These removals run on every success path too, including after the callbacks above.
        tokenManager.waitingCallbacks.remove(host);
        tokenManager.pendingHosts.remove(host);
    }
}
