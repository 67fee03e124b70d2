// Stand-in for the legacy Places API's GeoDataApi: predictions come from android.location.Geocoder on this device.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GeoDataApi {

    // Play Services' CommonStatusCodes.SUCCESS and ERROR.
    private static final int SUCCESS = 0;
    private static final int ERROR = 13;
    private static final int MAX_RESULTS = 5;

    /**
     * Every place handed out as a prediction, so getPlaceById can answer for its id.
     */
    private final Map<String, Place> places = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();

    GeoDataApi() {
    }

    /**
     * Looks the query up with Geocoder. Geocoder cannot bias by bounds or filter by place type,
     * so bounds and filter are not used. Addresses without coordinates are skipped. When Geocoder
     * is not present there are no predictions; when it fails the status is an error.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<>(() -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            if (!Geocoder.isPresent()) {
                return new AutocompletePredictionBuffer(new Status(SUCCESS), predictions);
            }
            List<Address> addresses;
            try {
                addresses = new Geocoder(client.getContext()).getFromLocationName(query, MAX_RESULTS);
            } catch (IOException e) {
                return new AutocompletePredictionBuffer(new Status(ERROR), predictions);
            }
            if (addresses != null) {
                for (Address address : addresses) {
                    if (!address.hasLatitude() || !address.hasLongitude()) {
                        continue;
                    }
                    Place place = toPlace(address);
                    places.put(place.getId(), place);
                    predictions.add(new AutocompletePrediction(place.getId(), place.getName(), place.getAddress()));
                }
            }
            return new AutocompletePredictionBuffer(new Status(SUCCESS), predictions);
        });
    }

    /**
     * Answers for ids handed out by getAutocompletePredictions; any other id gives an error status
     * and no places.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return new PendingResult<>(() -> {
            List<Place> found = new ArrayList<>();
            for (String placeId : placeIds) {
                Place place = places.get(placeId);
                if (place == null) {
                    return new PlaceBuffer(new Status(ERROR), new ArrayList<>());
                }
                found.add(place);
            }
            return new PlaceBuffer(new Status(SUCCESS), found);
        });
    }

    private Place toPlace(Address address) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (lines.length() > 0) {
                lines.append(", ");
            }
            lines.append(address.getAddressLine(i));
        }
        String name = address.getFeatureName() != null ? address.getFeatureName() : lines.toString();
        String phone = address.getPhone() != null ? address.getPhone() : "";
        return new Place("geocoder-" + lastId.incrementAndGet(), name, lines.toString(), phone,
                new LatLng(address.getLatitude(), address.getLongitude()));
    }
}
