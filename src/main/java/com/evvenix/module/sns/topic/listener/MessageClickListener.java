package com.evvenix.module.sns.topic.listener;

public interface MessageClickListener {
    /** type and data are the message link's, as the server gives them. */
    void onItemClick(String type, String data);
}
