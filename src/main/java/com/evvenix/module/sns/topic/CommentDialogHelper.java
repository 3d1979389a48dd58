/*
 * Builds and places a small popup of actions (delete, copy, report) for one comment.
 * buildCommentDialog inflates the layout and hides the delete or copy entry when the current user
 * or comment does not allow it. It routes every visible entry to one shared click listener.
 * showCommentDialog then centres the popup horizontally and puts it above the anchor view, or
 * lower when there is no room near the top. The two methods share the static DIALOG_HEIGHT: build
 * sets it, and show falls back to it before layout, so build has to run first.
 */
package com.evvenix.module.sns.topic;

import android.text.TextUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.common.AppServices;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.ui.BaseActivity;

public class CommentDialogHelper {

    /**
     * Popup height in pixels, converted from 45dp using the context of the latest build call. It
     * stays 0 until build has run with valid arguments.
     */
    private static int DIALOG_HEIGHT = 0;

    /**
     * 创建评论显示悬浮层
     */
    public static PopupWindow buildCommentDialog(final BaseActivity context, final CommentBean bean, View parent, View.OnClickListener clickListener,
            boolean isAnonymous) {
        // Same popup with a null tag on the report entry.
        return buildCommentDialog(context, bean, parent, clickListener, isAnonymous, null);
    }

    /**
     * 创建评论显示悬浮层
     */
    public static PopupWindow buildCommentDialog(final BaseActivity context, final CommentBean bean, View parent, View.OnClickListener clickListener,
            boolean isAnonymous, String reportTag) {
        // Missing arguments yield an empty PopupWindow instead of null.
        if (context == null || bean == null || parent == null || clickListener == null) {
            return new PopupWindow();
        }

        DIALOG_HEIGHT = AndroidApiUtils.DipToPixels(context, 45);
        View view = LayoutInflater.from(context).inflate(SnsResources.LayoutIds.popuwindow_news_communicat, null);
        // The width wraps the visible entries and the height is fixed at DIALOG_HEIGHT.
        PopupWindow commentDialog = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, DIALOG_HEIGHT);
        commentDialog.setFocusable(true);

        // 删除评论
        TextView mFeedCommentDelet = (TextView) view.findViewById(SnsResources.IdRes.delete);
        // Entries hidden with GONE take no space, so the remaining entries close up inside the
        // wrap-content width.
        if (isDeletable(bean, isAnonymous)) {
            mFeedCommentDelet.setOnClickListener(clickListener);
        } else {
            mFeedCommentDelet.setVisibility(View.GONE);
        }

        // 复制文字
        TextView mFeedCommentCopy = (TextView) view.findViewById(SnsResources.IdRes.copy);
        if (isCopiable(bean)) {
            mFeedCommentCopy.setOnClickListener(clickListener);
        } else {
            mFeedCommentCopy.setVisibility(View.GONE);
        }

        // 举报评论
        final TextView mFeedCommentReport = (TextView) view.findViewById(SnsResources.IdRes.report);
        // The report entry is always shown; reportTag is stored on the view so the shared click
        // listener can read it back.
        mFeedCommentReport.setTag(reportTag);
        mFeedCommentReport.setOnClickListener(clickListener);
        return commentDialog;
    }

    public static void showCommentDialog(BaseActivity context, PopupWindow dialog, View parent, int dialogWidth) {
        if (context == null || dialog == null || parent == null) {
            return;
        }

        // The content view reports 0 for both sizes until it has been laid out, which is normal on
        // the first show.
        int dialogHeight = dialog.getContentView().getHeight();
        int actWidth = dialog.getContentView().getWidth();

        int screenWidth = AndroidApiUtils.getScreenWidth(context);
        // Before layout, a fixed 145dp width and DIALOG_HEIGHT stand in for the measured size.
        if (dialogHeight <= 0) {
            // 尚未measure时宽高为0，改用固定尺寸
            actWidth = AndroidApiUtils.DipToPixels(context, 145);
            dialogHeight = DIALOG_HEIGHT;
        }

        // Example: screen width 1080 and popup width 435 give x = 322.
        int x = (screenWidth - actWidth) / 2; // show at middle.
        int[] mLocation = new int[2];
        parent.getLocationOnScreen(mLocation);
        // Puts the popup's bottom edge at the anchor's vertical middle. Example: anchor top 600,
        // anchor height 200, popup height 135 gives y = 600 - 135 + 100 = 565.
        int y = mLocation[1] - dialogHeight + parent.getHeight() / 2;
        // Near the top, y is raised to at least the action bar height plus 25dp and the "up"
        // background is used. getSupportActionBar() is used without a null check here.
        if (y < dialogHeight) { // 窗口可能显示到状态栏上，需要兼容处理一下
            y = Math.max(context.getSupportActionBar().getHeight() + AndroidApiUtils.DipToPixels(context, 25), y);
            dialog.setBackgroundDrawable(context.getResources().getDrawable(SnsResources.DrawableRes.popuwindow_comment_up));
        } else {
            // Keeps y + dialogHeight no larger than the dialogWidth argument, which serves here as
            // the lower limit. Example: limit 800, height 135, y 700 gives y = 665.
            if (y + dialogHeight > dialogWidth) {
                y = dialogWidth - dialogHeight;
            }
            dialog.setBackgroundDrawable(context.getResources().getDrawable(SnsResources.DrawableRes.popuwindow_comment_down));
        }
        dialog.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * 评论是否可删除
     */
    private static boolean isDeletable(CommentBean bean, boolean mAnonymous) {
        // Logged-out users can never delete. Super users can delete any comment. Other users can
        // delete only their own comment, and only when it is not shown as anonymous.
        boolean result = false;
        if (bean != null) {
            if (AppServices.getInstance().getUserManager().isLogin()) {
                if (AppServices.getInstance().getUserManager().isSuper()) {
                    result = true;
                } else {
                    if (!mAnonymous && AppServices.getInstance().getUserManager().getUserId().equals(bean.getUser_id())) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 评论是否可复制
     */
    private static boolean isCopiable(CommentBean bean) {
        // bean is not null-checked here; the only caller has already rejected null. Null or empty
        // content hides the copy entry.
        if (!TextUtils.isEmpty(bean.getContent())) {
            return true;
        }

        return false;
    }
}
