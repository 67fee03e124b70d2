// Stand-in for the legacy Play Services Places API entry point: its GeoDataApi asks the stub backend's Places replacement.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {

    public static final Api GEO_DATA_API = new Api();

    public static final GeoDataApi GeoDataApi = new GeoDataApi();
}
