package com.evvenix.bean;

import java.io.Serializable;

/**
 * One entry of an image message.
 */
public class MessageDataBean implements Serializable {

    private String title;
    private String image;
    private MessageBean.LinkBean link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public MessageBean.LinkBean getLink() {
        return link;
    }

    public void setLink(MessageBean.LinkBean link) {
        this.link = link;
    }
}
