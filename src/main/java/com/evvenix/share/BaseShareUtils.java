/*
 * Builds a bottom share panel from the "popup_share" layout and shows it over a dimmed translucent
 * dialog whose content is the "empty" layout. show() only shows the dialog; the dialog's show
 * listener then opens the popup, and dismissing the popup dismisses the dialog 200 ms later, so
 * the two appear and vanish together. Clicks on the panel's views come to onClick, which maps each
 * view id to a platform type or other action for abstract hooks. Nothing is built unless the
 * layout lookup gives a positive id, and then show() and close() do nothing.
 */
package com.evvenix.share;

import android.app.Dialog;
import com.evvenix.utils.ResourceIdUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evvenix.share.interfaces.ShareEnum;

public abstract class BaseShareUtils implements View.OnClickListener
{
    private Dialog shareDialog;
    private PopupWindow shareWindow;

    /**
     * A Handler made with no looper binds to the constructing thread's looper, so instances must
     * be built on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();

    protected Context ctx;
    private View popupView;

    protected BaseShareUtils(Context context)
    {
        ctx = context;
        initshareWindow();
    }

    private void initshareWindow()
    {
        final int id = ResourceIdUtils.getLayoutId(ctx, "popup_share");
        if (id > 0)
        {
            popupView = LayoutInflater.from(ctx).inflate(id, null);
            shareWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            shareWindow.setTouchable(true);
            shareWindow.setOutsideTouchable(true);
            shareWindow.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), (Bitmap) null));
            shareWindow.getContentView().setFocusableInTouchMode(true);
            shareWindow.getContentView().setFocusable(true);
            shareWindow.setAnimationStyle(ResourceIdUtils.getStyleId(ctx, "popup_anim"));
            shareWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    // Only the first press of the menu key closes the panel; repeats and key-ups
                    // are ignored, and every other key is left unhandled by returning false.
                    if (keyCode == KeyEvent.KEYCODE_MENU
                            && event.getRepeatCount() == 0
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        handled = true;
                        close();
                    }
                    return handled;
                }

            });
            shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The dialog is copied into a local before the delayed dismissal, so the one
                    // showing now is dismissed even if onThemeChange replaces shareDialog within
                    // the 200 ms.
                    final Dialog dialog = shareDialog;
                    if (dialog != null && dialog.isShowing()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 200);
                    }
                }
            });

            shareDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
            final View emptyshareDialog = LayoutInflater.from(ctx).inflate(ResourceIdUtils.getLayoutId(ctx, "empty"), null);
            WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
            // With FLAG_DIM_BEHIND, added next, 0.7 darkens what lies behind the dialog by 70
            // percent.
            lp.dimAmount = 0.7f;
            shareDialog.getWindow().setAttributes(lp);
            shareDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            shareDialog.setContentView(emptyshareDialog);
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (shareWindow != null) {
                        shareWindow.showAtLocation(emptyshareDialog, Gravity.BOTTOM, 0, 0);
                    }
                }
            });
            setListener();
        }
    }

    private void setListener()
    {
        // This runs only after popupView is inflated. If any named view is missing from the
        // layout, findViewById returns null and the call throws.
        popupView.findViewById(ResourceIdUtils.getViewId(ctx, "sns_wx_friend_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceIdUtils.getViewId(ctx, "sns_wx_moments_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceIdUtils.getViewId(ctx, "sns_qq_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceIdUtils.getViewId(ctx, "sns_qq_zone_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceIdUtils.getViewId(ctx, "sns_weibo_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceIdUtils.getViewId(ctx, "copy_link_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceIdUtils.getViewId(ctx, "sns_more_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceIdUtils.getViewId(ctx, "cancel_share")).setOnClickListener(this);
    }

    protected void close() {
        // Dismissing the popup fires its dismiss listener, which then closes the dimmed dialog
        // too; the isShowing check makes repeated calls do nothing.
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        }
    }

    protected void show() {
        if (shareDialog != null) {
            shareDialog.show();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Ids are resolved by name on every click and compared in turn; a view matching none of
        // the names is ignored.
        if (v.getId() == ResourceIdUtils.getViewId(ctx, "sns_wx_friend_layout")) {
            onShareClick(ShareEnum.PlatformType.WX_FRIEND);
        } else if (v.getId() == ResourceIdUtils.getViewId(ctx, "sns_wx_moments_layout")) {
            onShareClick(ShareEnum.PlatformType.WX_MOMENTS);
        } else if (v.getId() == ResourceIdUtils.getViewId(ctx, "sns_qq_zone_layout")) {
            onShareClick(ShareEnum.PlatformType.Q_ZONE);
        } else if (v.getId() == ResourceIdUtils.getViewId(ctx, "sns_weibo_layout")) {
            onShareClick(ShareEnum.PlatformType.SINA_WEIBO);
        } else if (v.getId() == ResourceIdUtils.getViewId(ctx, "sns_more_layout")) {
            onShareClick(ShareEnum.PlatformType.MORE);
        } else if (v.getId() == ResourceIdUtils.getViewId(ctx, "cancel_share")) {
            onOtherClick(ShareEnum.Other.CANCEL);
        } else if (v.getId() == ResourceIdUtils.getViewId(ctx, "sns_qq_layout")) {
            onShareClick(ShareEnum.PlatformType.QQ);
        } else if (v.getId() == ResourceIdUtils.getViewId(ctx, "copy_link_layout")) {
            onOtherClick(ShareEnum.Other.COPY_LINK);
        }
    }

    /** Builds the popup again, so that it takes the colours of the theme now set (day/night). */
    public void onThemeChange() {
        // Closing first queues the old dialog's dismissal, then a new popup, dialog and listeners
        // replace both fields.
        close();
        initshareWindow();
    }

    protected Context getContext()
    {
        return ctx;
    }

    protected abstract void onOtherClick(ShareEnum.Other other);

    protected abstract void onShareClick(ShareEnum.PlatformType platformType);

    public abstract void share(ShareEnum.PlatformType platformType);
}
