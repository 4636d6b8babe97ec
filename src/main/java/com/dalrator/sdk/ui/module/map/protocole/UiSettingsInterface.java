package com.dalrator.sdk.ui.module.map.protocole;

/** The settings of a map's controls. */
public interface UiSettingsInterface {
}
