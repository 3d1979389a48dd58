package com.calbetor.listener;

/** Told when a requested ad has been fetched and is ready to show. */
public interface OnCalbeTorLoadAdListener {
    void loadAdSuccess();
}
