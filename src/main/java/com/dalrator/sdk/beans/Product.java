package com.dalrator.sdk.beans;

/** A product to open: its id, its booth's id, its map point and its kind (PlatformConfig). */
public class Product {
    private Long productId;
    private Long defaultMid;
    private Double lat;
    private Double lng;
    private int type;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setDefaultMid(Long defaultMid) {
        this.defaultMid = defaultMid;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setType(int type) {
        this.type = type;
    }
}
