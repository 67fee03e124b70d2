// Stand-in for the legacy Places API's PlaceBuffer: a plain list of places with the query's status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer implements Result {

    private final Status status;
    private final List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = places;
    }

    public Place get(int position) {
        return places.get(position);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * Holds no native data, so there is nothing to free.
     */
    public void release() {
    }
}
