package com.evvenix.support.lib.dialogs;

/**
 * Told which button of an input dialog was tapped, with the text typed.
 */
public interface InputDialogListener {
    void onInputConfirmed(int requestCode, String text);

    void onInputCancelled(int requestCode, String text);

    void onInputNeutral(int requestCode, String text);
}
