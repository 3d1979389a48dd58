package com.evvenix.module.sns.tim.util;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

/**
 * One row of the chat list: one element of an IM message with the message's state.
 */
public class ChatMessage {
    private TIMMessage message;
    private TIMElem element;
    private boolean self;
    /** Seconds since the epoch. */
    private long timestamp;
    private TIMConversationType conversationType;
    private String sender;
    private TIMMessageStatus status;

    public TIMMessage getMessage() {
        return message;
    }

    public void setMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMElem getElem() {
        return element;
    }

    public void setElement(TIMElem element) {
        this.element = element;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public long getTime() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setConversationType(TIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public TIMMessageStatus getStatus() {
        return status;
    }

    public void setStatus(TIMMessageStatus status) {
        this.status = status;
    }
}
