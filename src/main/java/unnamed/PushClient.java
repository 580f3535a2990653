/*
 * Singleton client for a push server's device API. It holds the device ID, registration token and
 * auth header, builds JSON requests under apps/<package>/devices, and queues them on a
 * RequestExecutor with listener objects that report through ResultCallback. The device ID and
 * token are persisted in PrefsStore and restored by getInstance. Most device calls first run
 * checkRegistration, which needs a device ID, server URL and auth header. newRequest also returns
 * null without an auth header, so setAuthHeader and serverUrl must be set before anything is sent.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public final class PushClient {

    /**
     * Full Authorization value, Basic plus the credential. It stays null until setAuthHeader is
     * called, and while it is null no request is built.
     */
    private String authHeader;
    /**
     * Path prefix apps/<package>. Every request URL is serverUrl, then this prefix, then /devices.
     */
    public String appPath;
    public String serverUrl;
    private String stationId;
    private String packageName;
    /**
     * Device ID used as the URL segment in device requests, persisted under PUSH_UUID. It is null
     * until a value is set.
     */
    public String vendorDeviceId;
    /**
     * Registration token with angle brackets removed, persisted under PUSH_TOKEN.
     */
    public String registrationToken;
    private String expirationTime;
    public RequestExecutor client;
    public String senderId;
    public Location location;
    private static PushClient instance;
    String logTag;
    Runnable retryTask = new ManagerInitRunnable(this);
    /**
     * Enables Log.d messages under logTag; getInstance turns it off.
     */
    boolean debugLogging;
    JsonArray pendingTypes;
    /**
     * updateDevice compares each newly built device body with this object and with lastSentState.
     */
    JsonObject inFlightState;
    JsonObject lastSentState;
    /**
     * Set in getInstance to 30 times PushUtils.defaultTimeoutMillis.
     */
    int retryDelayMillis;

    /**
     * Lazily builds the single instance under the class lock. It restores the device ID and token
     * from PrefsStore, falls back to gcmRegId when PUSH_TOKEN yields no token, and then queues a
     * ContextInitRunnable on the new RequestExecutor.
     */
    public static synchronized PushClient getInstance() {
        if (instance == null) {
            instance = new PushClient();
            instance.vendorDeviceId = PrefsStore.getString("PUSH_UUID");
            // setRegistrationToken ignores blank values, so a missing PUSH_TOKEN leaves
            // registrationToken null and the gcmRegId fallback below applies.
            instance.setRegistrationToken(PrefsStore.getString("PUSH_TOKEN"));
            if (instance.registrationToken == null) {
                String regId = PrefsStore.getString("gcmRegId");
                if (regId != null) {
                    instance.setRegistrationToken(regId);
                }
            }

            instance.packageName = PushUtils.packageNameOf(PushManager.getInstance().getContext());
            instance.stationId = PrefsStore.getString("PUSH_MEDIA_STATION");
            // Example: package com.a.b gives the path apps/com.a.b.
            instance.appPath = String.format("apps/%s", instance.packageName);
            instance.retryDelayMillis = 30 * PushUtils.defaultTimeoutMillis;
            instance.debugLogging = false;
            instance.logTag = null;
            instance.client = new RequestExecutor();
            instance.client.execute(new ContextInitRunnable(instance));
        }
        return instance;
    }

    private PushClient() {}

    /**
     * Stores the value as Basic <value>. The assert only runs when assertions are enabled;
     * otherwise a null value turns into the text Basic null.
     */
    public final void setAuthHeader(String value) {
        assert value != null;
        authHeader = String.format("Basic %s", value);
    }

    /**
     * Returns null when no auth header is set, and every caller then skips sending. Each request
     * built here carries a JSON content type and the stored Authorization header.
     */
    public final PushRequest newRequest(String httpMethod, String url) {
        PushRequest request;
        if (authHeader == null) {
            request = null;
        } else {
            request = new PushRequest(httpMethod, url);
            request.addHeader("Content-type", "application/json");
            request.addHeader("Authorization", authHeader);
        }

        return request;
    }

    /**
     * Runs RegisterTask only when no token is held. initialize, by contrast, always runs it.
     */
    public final void registerDevice() {
        AsyncTask<Void, Void, String> task = new RegisterTask(this);
        if (registrationToken == null) {
            task.execute(new Void[]{null, null, null});
        }
    }

    /**
     * Asks GCM for the current token, with or without one stored, so a changed token is noticed.
     */
    public final void initialize() {
        new RegisterTask(this).execute(new Void[]{null, null, null});
    }

    /**
     * Returns true when something is missing, meaning the caller must not send. A callback, if
     * given, then receives an InitErrorRunnable on the main handler with the station and auth
     * flags. Example: a device ID and server URL without an auth header return true with no_auth
     * set. A missing device ID alone is reported with both flags false.
     */
    public final boolean checkRegistration(ResultCallback resultCallback) {
        boolean no_device = vendorDeviceId == null;
        boolean no_station = serverUrl == null;
        boolean no_auth = authHeader == null;
        boolean no_registration = no_device || no_station || no_auth;

        if (no_registration && resultCallback != null) {
            PushUtils.getMainHandler().post(new InitErrorRunnable(this, no_station, no_auth, resultCallback));
        }

        return no_registration;
    }

    /**
     * Builds the device JSON body. activeFlag is y unless PUSH_DEVICE_STATE is stored as false, so
     * a fresh install reports y. name and carrierCode are fixed strings.
     */
    private static JsonObject buildDeviceState(String tileName) {
        boolean active = true;
        if (PrefsStore.contains("PUSH_DEVICE_STATE")) {
            active = PrefsStore.getBoolean("PUSH_DEVICE_STATE");
        }

        String state = active ? "y" : "n";
        JsonObject node = new JsonObject();
        node.addProperty("name", "Current Location");
        node.addProperty("carrierCode", "att");
        node.addProperty("activeFlag", state);
        node.addProperty("tileName", tileName);
        return node;
    }

    /**
     * Blank tokens are ignored and the old token is kept. Otherwise angle brackets are removed, so
     * <abc> becomes abc, before the token is kept in memory. The preference is removed instead of
     * written when PushUtils.isPresent rejects the stripped value.
     */
    final void setRegistrationToken(String token) {
        if (!PushUtils.isBlank(token)) {

            token = token.replace("<", "");
            token = token.replace(">", "");
            this.registrationToken = token;

            if (PushUtils.isPresent(token)) {
                PrefsStore.putString(token, "PUSH_TOKEN");
            } else {
                PrefsStore.remove("PUSH_TOKEN");
            }

            PrefsStore.apply();
        }
    }

    /**
     * Accepts null, which clears both the field and PUSH_UUID. DeleteDeviceListener relies on this
     * after a successful delete.
     */
    final void setVendorDeviceId(String value) {
        vendorDeviceId = value;
        if (PushUtils.isPresent(value)) {
            PrefsStore.putString(value, "PUSH_UUID");
        } else {
            PrefsStore.remove("PUSH_UUID");
        }

        PrefsStore.apply();
    }

    /**
     * Prefers the live location, then the stored PUSH_LAST_TILE, then the encoding of latitude and
     * longitude 0,0, so some tile name is always produced.
     */
    private String getTileName() {
        String tileName = PrefsStore.getString("PUSH_LAST_TILE");
        if (location != null) {
            tileName = LocationEncoder.encodeLocation(location);
        }

        if (tileName == null) {
            tileName = LocationEncoder.encodeCoordinates(0.0D, 0.0D);
        }

        return tileName;
    }

    /**
     * Reads PUSH_TOKEN back and strips angle brackets. The literal invalid counts as no token, so
     * <invalid> returns null.
     */
    private static String getStoredToken() {
        String stored = PrefsStore.getString("PUSH_TOKEN");

        if (stored != null) {
            String token = stored.replace("<", "");
            token = token.replace(">", "");
            if (!token.equals("invalid")) {
                stored = token;
            } else {
                stored = null;
            }
        }

        return stored;
    }

    /**
     * Does not call checkRegistration, because there is no device ID yet. Only a missing auth
     * header stops it, through newRequest returning null, and the callback is not called in that
     * case.
     */
    final void createDevice(ResultCallback resultCallback) {
        if (vendorDeviceId != null) {
            updateDevice(resultCallback);
        } else {
            String tileName = getTileName();
            String storedToken = getStoredToken();
            JsonObject deviceState = buildDeviceState(tileName);
            // Optional fields are added only when known; otherwise the body has no token,
            // stationID or expirationTime keys.
            if (storedToken != null) {
                deviceState.addProperty("token", storedToken);
            }

            if (stationId != null) {
                deviceState.addProperty("stationID", stationId);
            }

            if (expirationTime != null) {
                deviceState.addProperty("expirationTime", expirationTime);
            }

            // CreateDeviceListener is given the tile name along with the callback.
            CreateDeviceListener listener = new CreateDeviceListener(this, tileName, resultCallback);
            String suffix = appPath.concat("/devices");
            String url = String.format("%s%s", serverUrl, suffix);
            PushRequest request = newRequest("POST", url);
            if (request != null) {
                request.setBody(deviceState);
                client.enqueue(request, listener);
            }

        }
    }

    /**
     * Builds the same body as createDevice and PUTs it to devices/<device ID>, after
     * checkRegistration passes.
     */
    public final void updateDevice(ResultCallback resultCallback) {
        if (!checkRegistration(resultCallback)) {
            String tileName = getTileName();
            String storedToken = getStoredToken();
            JsonObject deviceState = buildDeviceState(tileName);

            if (storedToken != null) {
                deviceState.addProperty("token", storedToken);
            }

            if (stationId != null) {
                deviceState.addProperty("stationID", stationId);
            }

            if (expirationTime != null) {
                deviceState.addProperty("expirationTime", expirationTime);
            }

            if (deviceState.equals(inFlightState)) {
                if (debugLogging) {
                    Log.d(logTag, "This dictionary is already in flight.");
                }
                if (resultCallback != null) {
                    resultCallback.onResult(null, null);
                }
            }

            if (deviceState.equals(lastSentState)) {
                if (debugLogging) {
                    Log.d(logTag, "This dictionary already successfully sent.");
                }
                if (resultCallback != null) {
                    resultCallback.onResult(null, null);
                }
            }

            UpdateDeviceListener listener = new UpdateDeviceListener(this, deviceState, tileName, resultCallback);
            String suffix = appPath.concat("/devices");
            // The device ID goes through PushUtils.encodeUri before it is placed in the path.
            String encodedUri = PushUtils.encodeUri(vendorDeviceId);
            String url = String.format("%s%s/%s", serverUrl, suffix, encodedUri);
            PushRequest request = newRequest("PUT", url);
            if (request != null) {
                request.setBody(deviceState);
                client.enqueue(request, listener);
            }
        }
    }

    /**
     * Sends DELETE with no body. DeleteDeviceListener clears the stored device ID on success.
     */
    final void deleteDevice(ResultCallback resultCallback) {
        if (!checkRegistration(resultCallback)) {
            DeleteDeviceListener listener = new DeleteDeviceListener(this, resultCallback);
            String suffix = appPath.concat("/devices");
            String encodedUri = PushUtils.encodeUri(vendorDeviceId);
            String url = String.format("%s%s/%s", serverUrl, suffix, encodedUri);
            PushRequest request = newRequest("DELETE", url);
            if (request != null) {
                client.enqueue(request, listener);
            }
        }
    }

    /**
     * Adds authFlag y and appID, set to the package name, to the object from JsonUtils.copyObject,
     * then POSTs it to the device's locations.
     */
    final void createLocation(JsonObject location, ResultCallback resultCallback) {
        if (!checkRegistration(resultCallback)) {

            JsonObject bodyNode = JsonUtils.copyObject(location);
            bodyNode.addProperty("authFlag", "y");
            bodyNode.addProperty("appID", packageName);

            CreateLocationCallback listener = new CreateLocationCallback(this, resultCallback);
            String encodedUri = PushUtils.encodeUri(vendorDeviceId);
            String suffix = appPath.concat("/devices");
            String url = String.format("%s%s/%s/locations", serverUrl, suffix, encodedUri);
            PushRequest request = newRequest("POST", url);
            if (request != null) {
                request.setBody(bodyNode);
                client.enqueue(request, listener);
            }
        }
    }

    public final void readLocations(ResultCallback resultCallback) {
        // readLocations also stops when packageName is null, and in that case checkRegistration is
        // skipped, so the callback gets no error.
        boolean checkRegistration = packageName == null || checkRegistration(resultCallback);
        if (!checkRegistration) {
            ReadLocationsCallback listener = new ReadLocationsCallback(this, resultCallback);
            String encodedUri = PushUtils.encodeUri(vendorDeviceId);
            String suffix = appPath.concat("/devices");
            String url = String.format("%s%s/%s/locations", serverUrl, suffix, encodedUri);
            PushRequest request = newRequest("GET", url);
            if (request != null) {
                if (debugLogging) {
                    Log.d(logTag, String.format("readLocations request: ", request.buildUrl()));
                }
                client.enqueue(request, listener);
            }
        }
    }

    /**
     * GETs the device's type list; ReadTypesCallback handles the reply.
     */
    public final void readTypes(ResultCallback resultCallback) {
        if (!checkRegistration(resultCallback)) {
            ReadTypesCallback typesListener = new ReadTypesCallback(this, resultCallback);
            String encodedUri = PushUtils.encodeUri(vendorDeviceId);
            String suffix = appPath.concat("/devices");
            String url = String.format("%s%s/%s/types", serverUrl, suffix, encodedUri);
            PushRequest request = newRequest("GET", url);
            if (request != null) {
                client.enqueue(request, typesListener);
            }
        }
    }

    /**
     * Removes duplicate types through a HashSet before sending, so order is not kept: [a, b, a] is
     * sent as a and b in set order. A null array sends an empty list.
     */
    public final void updateTypes(JsonArray types, ResultCallback resultCallback) {
        if (!checkRegistration(resultCallback)) {

            ArrayList<String> tempList;

            if (types != null) {
                String json = types.toString();
                // Gson reads the JSON array into a list of strings through StringListTypeToken.
                tempList = json == null ? null : new Gson().fromJson(json, new StringListTypeToken().getType());
            } else {
                tempList = new ArrayList<String>();
            }

            HashSet<String> uniqueTypes = new HashSet<String>(tempList);
            JsonArray tempTypes = JsonUtils.toJsonArray(uniqueTypes);
            JsonObject bodyNode = new JsonObject();
            bodyNode.add("types", tempTypes);

            // UpdateTypesCallback gets the original array, duplicates included, not the list that
            // was sent.
            UpdateTypesCallback typesListener = new UpdateTypesCallback(this, types, resultCallback);
            String encodedUri = PushUtils.encodeUri(vendorDeviceId);
            String suffix = appPath.concat("/devices");
            String url = String.format("%s%s/%s/types", serverUrl, suffix, encodedUri);
            PushRequest request = newRequest("PUT", url);
            if (request != null) {
                request.setBody(bodyNode);
                client.enqueue(request, typesListener);
            }

        }
    }

    public interface ResultCallback {

        /**
         * Receives either a parsed result or the request's IOException. Some early paths call it
         * with both null.
         */
        void onResult(JsonObject result, IOException error);
    }

    /**
     * Forgets the device ID once the server has deleted the device, so createDevice posts a new one.
     */
    static final class DeleteDeviceListener implements PushRequest.ResponseListener {

        final PushClient _pushClient;
        final ResultCallback callback;

        DeleteDeviceListener(PushClient pushClient, ResultCallback callback) {
            _pushClient = pushClient;
            this.callback = callback;
        }

        /**
         * The ID is cleared before the body is parsed by JsonUtils.parseObject and passed on. From
         * then on checkRegistration fails until a new device ID is set.
         */
        public final void onSuccess(byte[] bytes) {
            _pushClient.setVendorDeviceId(null);
            JsonObject result = JsonUtils.parseObject(bytes);
            if (callback != null) {
                callback.onResult(result, null);
            }
        }

        /**
         * On failure the device ID is kept, and the request's IOException is passed to the
         * callback.
         */
        public final void onFailure(PushRequest request) {
            if (_pushClient.debugLogging) {
                Log.d(_pushClient.logTag, String.format("DELETE DEVICE ERROR: %s", request.responseMessage));
            }

            if (callback != null) {
                callback.onResult(null, request.error);
            }
        }
    }

}
