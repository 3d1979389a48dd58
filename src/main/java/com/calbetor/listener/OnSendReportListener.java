package com.calbetor.listener;

/**
 * Told of each report URL that the server accepted, as it stood in the ad's list.
 */
public interface OnSendReportListener {
    void onSuccess(String url);
}
