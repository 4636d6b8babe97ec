package com.dalrator.sdk.ui.module.map.classes;

import android.graphics.Bitmap;

/** A point shown on the map: where, its texts and picture, and the item (product) it stands for. */
public class AyMapPoint {
    private String showDetails, title, subtitle, address, desc, phoneNumber, time;
    private Double lat, lon;
    /** The id of the item the point stands for, and of its parent. */
    private Long itemId, parentId, mid;
    private Bitmap bd;

    public void setShowDetails(String showDetails) {
        this.showDetails = showDetails;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLat() {
        return lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getLon() {
        return lon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    /** The id of the item (product) the point stands for. */
    public Long getId() {
        return itemId;
    }

    /** The id of the merchant of the item, when known. */
    public Long getMid() {
        return mid;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setBd(Bitmap bd) {
        this.bd = bd;
    }

    public Bitmap getBd() {
        return bd;
    }
}
