package com.evvenix.support.lib.dialogs;

/**
 * Told which entry of a list dialog was picked, or that none was.
 */
public interface DialogItemListener {
    void onItemClick(String text, int group, int index);

    /** The dialog was closed without a pick; requestCode is the dialog's. */
    void onCancel(int requestCode);
}
