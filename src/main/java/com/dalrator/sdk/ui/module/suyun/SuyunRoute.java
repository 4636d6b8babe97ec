package com.dalrator.sdk.ui.module.suyun;

import java.util.List;

/** A kept route: its addresses (SuyunSingleAddressInfo), the start first. */
public class SuyunRoute {
    private final List route;

    public SuyunRoute(List route) {
        this.route = route;
    }

    public List getRoute() {
        return route;
    }
}
