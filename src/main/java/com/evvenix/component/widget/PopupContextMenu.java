package com.evvenix.component.widget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Pop-up menu shown over a download row.
 */
public class PopupContextMenu extends PopupWindow {

    public PopupContextMenu(Context context) {
        super(context);
    }

    public void dismissMenu() {
        if (isShowing()) {
            dismiss();
        }
    }
}
