package com.evvenix.videoLive.bean;

/**
 * A live room's anchor: name, head picture, profile and honours.
 */
public class RoomInfoBean {
    private String anchor;
    private String source_anchor_head_cover;
    private String anchor_description;
    private String honor_history;

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getSource_anchor_head_cover() {
        return source_anchor_head_cover;
    }

    public void setSource_anchor_head_cover(String source_anchor_head_cover) {
        this.source_anchor_head_cover = source_anchor_head_cover;
    }

    public String getAnchor_description() {
        return anchor_description;
    }

    public void setAnchor_description(String anchor_description) {
        this.anchor_description = anchor_description;
    }

    public String getHonor_history() {
        return honor_history;
    }

    public void setHonor_history(String honor_history) {
        this.honor_history = honor_history;
    }
}
