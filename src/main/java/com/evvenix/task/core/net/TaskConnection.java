package com.evvenix.task.core.net;

/**
 * The open connection of a task.
 */
public interface TaskConnection {
    int getSize();

    void close();
}
