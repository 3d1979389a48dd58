package com.altavel.adsdk.download;

/** Order in which queued downloads start; HIGH first. */
public enum Priority {
    LOW, NORMAL, HIGH
}
