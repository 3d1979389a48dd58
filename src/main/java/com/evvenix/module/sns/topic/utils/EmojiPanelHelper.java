package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.lib.chatwidget.ChatInputUtil;

/**
 * Swaps the soft keyboard and the emoji panel (the ToolBarLayout under the edit bar) of the
 * comment screens.
 */
public class EmojiPanelHelper {

    /**
     * Closes the keyboard and shows the panel in its place, keyboardHeight pixels high (the
     * panel keeps its height when that is not known, 0).
     */
    public static void showEmojiPanel(Activity activity, ToolBarLayout toolBar, View mainView, int keyboardHeight) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ChatInputUtil.hideSoftInput(mainView);
        if (keyboardHeight > 0 && toolBar.getLayoutParams() != null) {
            toolBar.getLayoutParams().height = keyboardHeight;
        }
        toolBar.setVisibility(View.VISIBLE);
    }

    /** Hides the panel; showKeyboard then opens the keyboard on editText. */
    public static void hideInputPanel(Activity activity, ToolBarLayout toolBar, View mainView, EditText editText,
                                      boolean showKeyboard) {
        toolBar.hide(activity);
        if (showKeyboard) {
            ChatInputUtil.showSoftInput(editText);
        }
    }

    /** Hides the panel when it shows, shows it in place of the keyboard otherwise. */
    public static void toggleEmojiPanel(Activity activity, ToolBarLayout toolBar, View mainView, boolean panelShowing) {
        if (panelShowing) {
            toolBar.hide(activity);
        } else {
            showEmojiPanel(activity, toolBar, mainView, 0);
        }
    }
}
