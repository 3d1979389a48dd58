package com.evvenix.support.lib.dialogs;

/**
 * Told which entry of a list dialog was picked.
 */
public interface DialogItemListener {
    void onItemClick(String text, int group, int index);
}
