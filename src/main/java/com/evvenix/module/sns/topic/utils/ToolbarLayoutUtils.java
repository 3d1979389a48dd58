/*
 * Switches between a smiley picker toolbar and the soft keyboard while keeping the main content
 * from jumping. Before the switch, the container is pinned to a fixed pixel height by setting its
 * LinearLayout weight to 0. It is released by restoring weight 1. The main view's layout params
 * must be LinearLayout.LayoutParams, or the casts throw ClassCastException.
 */
package com.evvenix.module.sns.topic.utils;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.support.lib.chatwidget.ChatInputUtil;
import com.evvenix.ui.BaseActivity;

public class ToolbarLayoutUtils {

    public static void showSmileyPicker(final BaseActivity act, ToolBarLayout toolBar, RelativeLayout mainView, final boolean showAnimation) {
        toolBar.show(act, showAnimation);
        // Pins the content to the app's content height, as given by SmileyPickerUtility, so the
        // picker sits below it instead of resizing it.
        lockContainerHeight(mainView, SmileyPickerUtility.getAppContentHeight(act));
    }

    public static void showNoActionBarSmileyPicker(final BaseActivity act, ToolBarLayout toolBar, RelativeLayout mainView, final boolean showAnimation) {
        toolBar.showNoActonBar(act, showAnimation);
        lockContainerHeight(mainView, SmileyPickerUtility.getAppContentHeightNoActionBar(act));
    }

    public static  void hideSmileyPicker(final BaseActivity act, final ToolBarLayout toolBar, final RelativeLayout mainView, EditText editView, final boolean showKeyBoard) {
        // Hiding does nothing when the toolbar is not shown.
        if (toolBar.isShown()) {
            if (showKeyBoard) {
                // The height is fixed at the toolbar's top while the keyboard takes the picker's
                // place. The weight is restored 200 ms later, after showSoftInput has been called,
                // so the content does not first stretch and then shrink.
                lockContainerHeight(mainView, toolBar.getTop());
                toolBar.hide(act);
                ChatInputUtil.showSoftInput(editView);
                editView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unlockContainerHeightDelayed(mainView);
                    }
                }, 200);
            } else {
                toolBar.hide(act);
                unlockContainerHeightDelayed(mainView);
            }
        }
    }

    /**
     * Only the height and weight fields are changed. The params object is not set again on the
     * view.
     */
    public static  void lockContainerHeight(RelativeLayout mainView, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.weight = 0.0f;
    }

    public static  void unlockContainerHeightDelayed(RelativeLayout mainView) {
        ((LinearLayout.LayoutParams) mainView.getLayoutParams()).weight = 1.0f;
    }
}
