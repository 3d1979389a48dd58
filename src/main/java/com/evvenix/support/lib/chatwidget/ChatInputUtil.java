package com.evvenix.support.lib.chatwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evvenix.support.component.util.AndroidApiUtils;

/**
 * Shows and hides the soft keyboard for a comment box, and tells whether it is up.
 */
public class ChatInputUtil {

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Makes the box take focus from a touch, ready for typing. */
    public static void setupEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /** True when the keyboard covers more than a quarter of the window. */
    public static boolean isSoftInputShown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        return root.getHeight() - visible.bottom > root.getHeight() / 4;
    }

    private static int keyboardHeight;

    /** Height of the keyboard: the one up now, else the last seen, else 260dp. */
    public static int getKeyboardHeight(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = getScreenHeight(activity) - visible.bottom;
        if (height > getScreenHeight(activity) / 4) {
            keyboardHeight = height;
        }
        return keyboardHeight > 0 ? keyboardHeight : (int) (260 * activity.getResources().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Activity activity) {
        return AndroidApiUtils.getScreenHeight(activity);
    }
}
