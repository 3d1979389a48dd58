package com.evvenix.viewtemplet.bean;

/**
 * One tag of the ring and wallpaper lists.
 */
public class RingAndImageWallTagBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
