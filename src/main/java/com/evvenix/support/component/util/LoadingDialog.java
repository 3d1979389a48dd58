package com.evvenix.support.component.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's modal "working..." spinner.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }
}
