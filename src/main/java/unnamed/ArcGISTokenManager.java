/*
 * Keeps one access token per host, cached in a JSON object that is loaded from and saved to
 * PrefsStore under "ArcGISTokens". Tokens are fetched with per-host credentials from the
 * credentials map. pendingHosts lets only one request per host run at a time. Callers that arrive
 * meanwhile wait in waitingCallbacks until TokenResponseCallback stores the result and answers
 * them. getToken reads the cache and, near expiry, triggers a refresh without waiting for it.
 */
package unnamed;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.ArrayList;
import java.util.HashMap;

public final class ArcGISTokenManager {

    private static ArcGISTokenManager instance;
    /**
     * Keyed by host; each value is read as a map of strings holding "u" and "p".
     */
    public HashMap<String, Object> credentials;
    ArrayList<String> pendingHosts;
    /** Callbacks of callers that asked while their host's request was pending, by host. */
    HashMap<String, ArrayList<TokenCallback>> waitingCallbacks = new HashMap<>();
    /**
     * Maps a host to an object with "token" and "expires"; TokenResponseCallback writes new
     * entries.
     */
    JsonObject tokenCache;

    public static ArcGISTokenManager getInstance() {
        ArcGISTokenManager manager;
        JsonObject cache;

        // Created lazily; getInstance is the only path here that fills the cache, pending list and
        // credentials.
        if (instance == null) {
            manager = new ArcGISTokenManager();
            instance = manager;
            cache = PrefsStore.getJsonObject("ArcGISTokens");
            manager.tokenCache = (cache == null ? new JsonObject() : cache);
            manager.pendingHosts = new ArrayList<>();
            manager.credentials = new HashMap<>();
        }

        return instance;
    }

    public ArcGISTokenManager() {
    }

    public interface TokenCallback {
        void onTokenReady();
    }

    /**
     * Requests a token when the host has no cached entry, or when its expiry is 60 or less ahead
     * of the current time. Otherwise it calls the callback at once if a token is cached.
     */
    public final void refreshToken(String host, TokenCallback callback) {
        long diff;
        JsonObject tokenData = JsonTreeUtils.getObject(tokenCache, host);

        if (tokenData == null) {
            requestToken(host, callback);
        } else {
            String token = JsonTreeUtils.getString(tokenData, "token");
            diff = JsonTreeUtils.getLong(tokenData, "expires") - TimeUtils.currentTimeMillis();

            if (diff <= 60L) {
                requestToken(host, callback);
            } else if (token != null && callback != null) {
                callback.onTokenReady();
            }
        }
    }

    /**
     * Does nothing, and never calls the callback, when host is null or no credentials are stored
     * for it.
     */
    private void requestToken(String host, TokenCallback callback) {
        if (host != null) {
            String username;
            String encUsername;
            String password;
            String encPassword;
            String tokenUrl;

            @SuppressWarnings("unchecked")
            HashMap<String, String> creds = (HashMap<String, String>) credentials.get(host);

            if (creds != null) {
                username = creds.get("u");
                encUsername = Uri.encode(username);
                password = creds.get("p");
                encPassword = Uri.encode(password);
                // The username and password are URL-encoded before they go into the query.
                tokenUrl = String.format("https://%s/arcgis/tokens/?request=getToken&f=json&username=%s&password=%s&clientid=ref.%s&expiration=1440",
                                         host, encUsername, encPassword, WDTBaseApplication.getInstance().getPackageName());
                TokenResponseCallback respCallback = new TokenResponseCallback(this, host, callback);

                // Only one token request per host at a time
                if (!pendingHosts.contains(host)) {
                    pendingHosts.add(host);
                    HttpRequest request = new HttpRequest(tokenUrl);
                    request.useCache = true;
                    request.get(respCallback);
                } else if (callback != null) {
                    // Answered when the pending request for this host completes.
                    if (!waitingCallbacks.containsKey(host)) {
                        waitingCallbacks.put(host, new ArrayList<TokenCallback>());
                    }
                    waitingCallbacks.get(host).add(callback);
                }
            }
        }
    }

    /**
     * Examples: with expires 30 ahead, a refresh starts and the token is still returned; with
     * expires 5 behind, a refresh starts and null is returned. No refresh starts when no token
     * string is cached.
     */
    public final String getToken(String host) {
        JsonObject tokenData = JsonTreeUtils.getObject(tokenCache, host);
        String tokenStr = JsonTreeUtils.getString(tokenData, "token");

        long expires = JsonTreeUtils.getLong(tokenData, "expires") - TimeUtils.currentTimeMillis();
        boolean isValid = (expires > 0L);

        // Renew a token that is about to expire
        if (tokenStr != null && expires <= 60L) {
            refreshToken(host, null);
        }

        return (isValid ? tokenStr : null);
    }
}
