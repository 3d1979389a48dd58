package com.evvenix.task.core.net;

/**
 * The settings a task sends along with its data.
 */
public interface TaskConfig {
    int getLength();
}
