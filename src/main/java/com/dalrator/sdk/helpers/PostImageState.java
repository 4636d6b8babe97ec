package com.dalrator.sdk.helpers;

/**
 * What a picture request asks for: the picture's id, its kind ("explorer" for an item's picture,
 * "pimgthumb" for a stored picture's thumbnail, "item" for a product's picture), the size and the
 * part ("0_0" for the whole).
 */
public class PostImageState {
    private String id;
    private String ayNative;
    private int size;
    private String type;
    private String part = "0_0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAyNative(String ayNative) {
        this.ayNative = ayNative;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }
}
