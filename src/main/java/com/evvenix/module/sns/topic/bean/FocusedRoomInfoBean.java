package com.evvenix.module.sns.topic.bean;


public class FocusedRoomInfoBean {
    private String is_focus;
    private String is_remind;

    public String getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(String is_focus) {
        this.is_focus = is_focus;
    }

    public String getIs_remind() {
        return is_remind;
    }

    public void setIs_remind(String is_remind) {
        this.is_remind = is_remind;
    }
}
