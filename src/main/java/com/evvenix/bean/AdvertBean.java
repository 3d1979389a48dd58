package com.evvenix.bean;

import java.io.Serializable;

/**
 * One advert of a banner.
 */
public class AdvertBean implements Serializable {

    private String material;

    /** The advert's image address. */
    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }
}
