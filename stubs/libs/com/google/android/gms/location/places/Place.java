// Stand-in for the legacy Places API's Place: a place as the stub backend's Places replacement describes it.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Place {

    private final String id;
    private final CharSequence name;
    private final CharSequence address;
    private final CharSequence phoneNumber;
    private final LatLng latLng;
    private final List<Integer> placeTypes;

    Place(String id, CharSequence name, CharSequence address, CharSequence phoneNumber, LatLng latLng, List<Integer> placeTypes) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.latLng = latLng;
        this.placeTypes = placeTypes;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    /**
     * Empty when the place has no phone number.
     */
    public CharSequence getPhoneNumber() {
        return phoneNumber;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * The legacy API's type codes (e.g. 10 beauty salon, 45 hair care).
     */
    public List<Integer> getPlaceTypes() {
        return placeTypes;
    }
}
