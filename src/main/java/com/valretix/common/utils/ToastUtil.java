/*
 * Shows long or short toasts from any thread by posting them to a handler bound to the main
 * looper, so the Toast is created and shown on the UI thread.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    

    public static synchronized void makeLongToast(final Context context, final String msg) {
        sHandler.post(new Runnable() {

            @Override
            public void run() {
                // Concatenating with '' turns a null msg into the text 'null' instead of failing.
                Toast toast = Toast.makeText(context, "" + msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    public static synchronized void makeShortToast(final Context context, final String msg) {
        sHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast toast = Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
