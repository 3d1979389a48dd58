package com.evvenix.task.core;

/**
 * Gets the events of a {@link Task}.
 */
public interface TaskObserver {
    void onTaskCreated(Task task);

    void onTaskStarted(Task task);

    void onTaskProgress(Task task);

    void onTaskCompleted(Task task);

    void onTaskFailed(Task task);

    void onTaskExtEvent(Task task);
}
