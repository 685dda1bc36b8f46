package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' GoogleMap (the renderer needs Google Play services): draws nothing and
 * keeps the map type, the my-location switch and the last camera update the code sets.
 */
public class GoogleMap {

    public static final int MAP_TYPE_HYBRID = 4;

    private final UiSettings uiSettings = new UiSettings();
    private int mapType;
    private boolean myLocationEnabled;
    private CameraUpdate camera;

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }
}
