package com.evvenix.videoLive.bean;

/**
 * One live room that the user follows. is_remind "1" means a reminder is set for its next show;
 * state is "playing" while the anchor is live, else "waitting".
 */
public class FocusRoomsDetailBean {
    private String room_id;
    private String room_name;
    private String anchor;
    private String anchor_head_cover;
    private String state;
    private String is_remind;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIs_remind() {
        return is_remind;
    }

    public void setIs_remind(String is_remind) {
        this.is_remind = is_remind;
    }
}
