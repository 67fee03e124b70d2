// Stand-in for Google Maps' UiSettings: the stand-in map draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    /**
     * No toolbar is ever drawn, so there is nothing to enable or disable.
     */
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
