// Stand-in for the legacy Places API's Place: a place made from an android.location.Address.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

public class Place {

    private final String id;
    private final CharSequence name;
    private final CharSequence address;
    private final CharSequence phoneNumber;
    private final LatLng latLng;

    Place(String id, CharSequence name, CharSequence address, CharSequence phoneNumber, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.latLng = latLng;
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
     * Empty when the address has no phone number.
     */
    public CharSequence getPhoneNumber() {
        return phoneNumber;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Geocoder addresses carry no place types, so this is always empty.
     */
    public List<Integer> getPlaceTypes() {
        return Collections.emptyList();
    }
}
