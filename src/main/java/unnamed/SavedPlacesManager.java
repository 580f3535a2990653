/*
 * A lazily made singleton that loads its mode flag and place list from the prefs store on first
 * use. refreshLocations replaces the list, either from the push client's readLocations or from the
 * store. It writes the result back and sends a local broadcast. updateLocation keeps each fix and,
 * in server mode, passes it to the push client. As the push data source, it supplies alert type
 * names read from resources and one entry per saved place.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvolin.android.islikely.R;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.WDTMapLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The saved places and the device's latest location. Places are kept in the prefs store
 * ("savedLocations"); once push alerts are bought (enabled), they live on the push server, which
 * also gets the device's location while tracking is on. Listeners hear of a changed list through
 * the local broadcast ExtraKeys.key("locationsChanged").
 */
public final class SavedPlacesManager implements PushManager.PushDataSource {

    /**
     * Created by the first getInstance call and kept for the process. Nothing in this class clears
     * it.
     */
    private static SavedPlacesManager instance;

    /** Server mode: push alerts are bought. */
    public boolean enabled;

    /** The latest fix from the location service. */
    public Location location;

    /**
     * getSavedLocations hands out this very list. refreshLocations swaps in a new list rather than
     * editing it, so a caller still holding the old list keeps the old contents.
     */
    private ArrayList<WDTMapLocation> savedLocations;

    public static SavedPlacesManager getInstance() {
        if (instance == null) {
            instance = new SavedPlacesManager();
            // The stored flag is read only when the instance is made. Later changes to that
            // preference are not seen; the mode only changes through setEnabled.
            instance.enabled = PrefsStore.getBoolean("weatherRadioUpgraded");
            instance.savedLocations = WDTMapLocation.decodeAll(PrefsStore.getString("savedLocations"));
        }
        return instance;
    }

    /** Turns server mode on once the upgrade is bought: the device registers with its places. */
    public void setEnabled(boolean enabled) {
        // Turning the mode off only clears the two flags. The data source stays set and nothing is
        // sent to the server.
        this.enabled = enabled;
        PushManager pushManager = PushManager.getInstance();
        pushManager.enabled = enabled;
        if (enabled) {
            // Set before registerDevice, so this manager is already the data source when the
            // device registers.
            pushManager.dataSource = this;
            pushManager.registerDevice();
        }
    }

    /**
     * Goes through getInstance, so the first call also loads the list from the prefs store.
     */
    public static ArrayList<WDTMapLocation> getSavedLocations() {
        return getInstance().savedLocations;
    }

    /**
     * Not cached. Each call decodes the stored string again and returns a new list.
     */
    public static ArrayList<WDTMapLocation> getReminderLocations() {
        return WDTMapLocation.decodeAll(PrefsStore.getString("reminderLocations"));
    }

    /** The saved place of a tile, or null. */
    public static WDTMapLocation findByTile(String tile) {
        // A linear scan over category, which holds the place's tile name. A null tile never
        // matches, and the first place with an equal tile is returned.
        for (WDTMapLocation saved : getSavedLocations()) {
            if (tile != null && tile.equals(saved.category)) {
                return saved;
            }
        }
        return null;
    }

    /** Keeps the fix; in server mode the device's location follows it while tracking is on. */
    public void updateLocation(Location location) {
        // The fix is always kept, even outside server mode.
        this.location = location;
        if (enabled) {
            PushClient client = PushManager.getInstance().client;
            // The tracking preference is checked on every fix. Once tracking is off, the client's
            // location becomes null instead of keeping an older fix.
            client.location = PrefsStore.getBoolean("locationTrackingEnabled") ? location : null;
            client.updateDevice(null);
        }
    }

    /** Reloads the places (from the server in server mode) and tells the listeners. */
    public void refreshLocations() {
        if (enabled) {
            // The error argument is never looked at. Only whether a locations array is present
            // decides if the list is replaced.
            PushManager.getInstance().client.readLocations(new PushClient.ResultCallback() {
                public void onResult(JsonObject result, IOException error) {
                    JsonArray locations = JsonUtils.getArray(result, "locations");
                    // Without an array, the old list and the stored string stay as they were, but
                    // listeners are still notified below.
                    if (locations != null) {
                        ArrayList<WDTMapLocation> places = new ArrayList<WDTMapLocation>();
                        for (JsonElement e : locations) {
                            JsonObject place = e.getAsJsonObject();
                            String tile = JsonUtils.getString(place, "tileName");
                            // Coordinates are decoded from the tile name, not read from the
                            // server. The tile is kept in category and the server's id in comment.
                            WDTMapLocation saved = WDTMapLocation.fromCoordinates(JsonUtils.getString(place, "name"),
                                    LocationEncoder.latitude(tile), LocationEncoder.longitude(tile));
                            saved.category = tile;
                            saved.comment = JsonUtils.getString(place, "id");
                            places.add(saved);
                        }
                        // Memory and the prefs store are replaced together, so outside server mode
                        // a later restart starts from this same list.
                        savedLocations = places;
                        PrefsStore.putString(WDTMapLocation.encodeAll(places), "savedLocations");
                        PrefsStore.apply();
                    }
                    notifyChanged();
                }
            });
        } else {
            // Outside server mode the prefs store is the only source. This picks up places written
            // straight into savedLocations.
            savedLocations = WDTMapLocation.decodeAll(PrefsStore.getString("savedLocations"));
            notifyChanged();
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process hear it.
     * The intent carries no extras.
     */
    private static void notifyChanged() {
        LocalBroadcastManager.getInstance(WDTBaseApplication.getInstance())
                .sendBroadcast(new Intent(ExtraKeys.key("locationsChanged")));
    }

    /** The alert types a new device starts with: every type of every notification section. */
    @Override
    public List<String> getNames() {
        // Each entry of notification_section_names is itself the name of an array resource, and
        // that array's items are the alert types.
        Context context = WDTBaseApplication.getInstance();
        Resources resources = context.getResources();
        ArrayList<String> names = new ArrayList<String>();
        for (String section : resources.getStringArray(R.array.notification_section_names)) {
            // Every section name must match an array resource in this package. Otherwise
            // getIdentifier gives 0 and getStringArray then throws.
            int id = resources.getIdentifier(section, "array", context.getPackageName());
            names.addAll(Arrays.asList(resources.getStringArray(id)));
        }
        return names;
    }

    @Override
    public List<HashMap<String, Object>> getLocationEntries() {
        // One map per saved place, in list order. Each holds the name plus either the tile or the
        // coordinates.
        ArrayList<HashMap<String, Object>> entries = new ArrayList<HashMap<String, Object>>();
        for (WDTMapLocation saved : getSavedLocations()) {
            HashMap<String, Object> entry = new HashMap<String, Object>();
            entry.put("name", saved.name);
            // A place with a non-empty tile name is sent by tile. A null or empty category falls
            // back to the toLatLng() value under location.
            if (saved.category != null && !saved.category.equals("")) {
                entry.put("tileName", saved.category);
            } else {
                entry.put("location", saved.toLatLng());
            }
            entries.add(entry);
        }
        return entries;
    }
}
