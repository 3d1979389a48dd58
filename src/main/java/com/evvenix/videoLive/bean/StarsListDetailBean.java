package com.evvenix.videoLive.bean;

/**
 * One star anchor and the room where he shows.
 */
public class StarsListDetailBean {
    private String room_id;
    private String anchor;
    private String anchor_head_cover;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getAnchor_head_cover() {
        return anchor_head_cover;
    }

    public void setAnchor_head_cover(String anchor_head_cover) {
        this.anchor_head_cover = anchor_head_cover;
    }
}
