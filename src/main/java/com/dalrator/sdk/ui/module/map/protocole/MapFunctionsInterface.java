package com.dalrator.sdk.ui.module.map.protocole;

import java.util.List;

/** A map shown in a module: its markers, their info windows, and the lifecycle it follows. */
public interface MapFunctionsInterface {
    UiSettingsInterface getUiSettings();

    /** Creates the map; the other calls need it done first. */
    void initAyMap();

    /** One marker per point (AyMapPoint), the camera on the last one. */
    void addAyMarker(List ayMapPoints);

    void setAyInfoWindowAdapter();

    void setOnAyInfoWindowClickListener();

    void setAyMapType();

    void clearAyMap();

    void onPause();

    void onResume();

    void onDestory();

    void clearMarkers();
}
