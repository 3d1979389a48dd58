package com.evvenix.support.lib.dialogs;

import com.evvenix.bean.Params;

/**
 * Told which button of a dialog was tapped, with the dialog's request code and params.
 */
public interface DialogButtonListener {
    void onPositiveButtonClicked(int requestCode, Params params);

    void onNegativeButtonClicked(int requestCode, Params params);

    void onNeutralButtonClicked(int requestCode, Params params);
}
