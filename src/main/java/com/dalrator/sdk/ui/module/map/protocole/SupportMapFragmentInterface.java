package com.dalrator.sdk.ui.module.map.protocole;

/** What holds a map in a module's layout. */
public interface SupportMapFragmentInterface {
    MapFunctionsInterface getAyMap();
}
