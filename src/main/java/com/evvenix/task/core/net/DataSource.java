package com.evvenix.task.core.net;

/**
 * What a task sends: its length and its request headers.
 */
public interface DataSource {
    int getLength();

    void setHeader(String name, String value);
}
