/*
 * Turns a points-of-interest response into map marker options off the main thread, then posts the
 * list to the main thread through PoiPostResult. Each feature in the "features" array gives one
 * marker at its geometry y (latitude) and x (longitude). The marker is titled by NAME, has
 * "SUB_TYPE/TYPE" as its snippet, and uses an icon drawable named after its sub type and type.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.ArrayList;
import java.util.Locale;

final class PoiParser implements Runnable {

    final MarkerManager manager;
    final byte[] bytes;
    final MarkerManager.MarkersListener listener;

    PoiParser(MarkerManager manager, byte[] responseData, MarkerManager.MarkersListener listener) {
        super();
        this.manager = manager;
        this.bytes = responseData;
        this.listener = listener;
    }

    @Override
    public final void run() {
        String topCateg;
        String subcateg;
        String name;
        String category;
        double latitude;
        double longitude;
        String resourceName;
        Context context;
        int identifier;
        MarkerOptions options;
        PoiPostResult postCallback;

        // The raw response bytes are decoded with the platform default charset.
        String responseStr = new String(this.bytes);
        JsonObject rootObject = JsonTreeUtils.parseObject(responseStr);
        ArrayList<MarkerOptions> markers = new ArrayList<>();

        // A missing root or features array still posts an empty list, so the listener is always
        // called.
        if (rootObject != null) {
            JsonArray featuresArray = JsonTreeUtils.getArray(rootObject, "features");

            if (featuresArray != null) {
                for (int i = 0; i < featuresArray.size(); ++i) {
                    JsonObject feature = featuresArray.get(i).getAsJsonObject();
                    JsonObject attributes = JsonTreeUtils.getObject(feature, "attributes");
                    JsonObject geometry = JsonTreeUtils.getObject(feature, "geometry");
                    topCateg = JsonTreeUtils.getString(attributes, "TYPE");
                    subcateg = JsonTreeUtils.getString(attributes, "SUB_TYPE");
                    name = JsonTreeUtils.getString(attributes, "NAME");
                    category = String.format("%s/%s", subcateg, topCateg);
                    // Coordinates are read as strings and parsed, so the geometry values must be
                    // numeric text.
                    latitude = Double.valueOf(JsonTreeUtils.getString(geometry, "y"));
                    longitude = Double.valueOf(JsonTreeUtils.getString(geometry, "x"));
                    // Example: SUB_TYPE "Picnic Area" with TYPE "Park, State" gives
                    // "neo_picnic_area_park_state", because spaces become underscores, commas are
                    // dropped, and the result is lowercased.
                    resourceName = String.format("neo_%s_%s", subcateg, topCateg).replace(" ", "_").replace(",", "")
                            .toLowerCase(Locale.US);

                    context = WDTBaseApplication.getInstance().getApplicationContext();
                    identifier = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());

                    // Fall back to the generic icon when there is no drawable for this type
                    if (identifier == 0) {
                        resourceName = "neotreksunknown";
                    }

                    int drawable;

                    // The name is looked up again, so after a fallback this holds the generic
                    // icon's id.
                    if (StringUtil.isNullOrEmpty(resourceName)) {
                        drawable = 0;
                    } else {
                        Context context2 = WDTBaseApplication.getInstance().getApplicationContext();
                        String packageName2 = context2.getPackageName();
                        drawable = context2.getResources().getIdentifier(resourceName, "drawable", packageName2);
                    }

                    // A drawable that is still missing is only logged; the marker is built anyway.
                    if (drawable == 0) {
                        Log.d("TreksPointsOfInterest", resourceName);
                    }

                    options = new MarkerOptions();
                    LatLng pointLatLng = new LatLng(latitude, longitude);
                    options.position(pointLatLng);
                    options.title(name);
                    options.snippet(category);
                    options.icon(BitmapDescriptorFactory.fromResource(drawable));
                    markers.add(options);
                }
            }
        }

        postCallback = new PoiPostResult(this, markers);
        // The marker options are handed over on the main thread, where map markers are added.
        ThreadUtils.getMainHandler().post(postCallback);
    }
}
