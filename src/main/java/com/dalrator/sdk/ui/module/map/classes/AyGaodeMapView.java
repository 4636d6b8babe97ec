/*
 * Builds an AyGaodeMap for the given container, activity and module, and hands it out as a
 * MapFunctionsInterface, so callers work through the map interfaces.
 */
package com.dalrator.sdk.ui.module.map.classes;

import android.support.v4.app.FragmentActivity;

import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.SupportMapFragmentInterface;

/** The AMap map (AyGaodeMap) put into the module's container with the given id. */
public class AyGaodeMapView implements SupportMapFragmentInterface {
    private final AyGaodeMap map;

    public AyGaodeMapView(int containerId, FragmentActivity activity, SpotliveModule module) {
        // Built once, here; getAyMap returns this same instance on every call.
        map = new AyGaodeMap(containerId, activity, module);
    }

    @Override
    public MapFunctionsInterface getAyMap() {
        return map;
    }
}
