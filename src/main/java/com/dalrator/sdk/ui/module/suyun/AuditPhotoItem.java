package com.dalrator.sdk.ui.module.suyun;

/** One photo of a driver's audit: its file (null until taken), its name, and whether it is required. */
public class AuditPhotoItem {
    public String iconPath;
    public String name;
    public boolean nameMustEnter;
}
