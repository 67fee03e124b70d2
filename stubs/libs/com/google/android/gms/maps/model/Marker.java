// Stand-in for Google Maps' Marker: kept by the stand-in GoogleMap, never drawn.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Nothing is drawn, so no info window appears.
     */
    public void showInfoWindow() {
    }
}
