package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: keeps the map controls the code switches on or off.
 */
public class UiSettings {

    private boolean mapToolbarEnabled, scrollGesturesEnabled, myLocationButtonEnabled, compassEnabled, zoomControlsEnabled;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
