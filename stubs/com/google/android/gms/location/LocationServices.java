// Stand-in for Google Play services location: the fused location API, served by the framework's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Api<?>> API = new Api<Api<?>>();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
