package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup over the video. A subclass names its layout (mLayoutName, a layout of the host package)
 * in initController and looks up its views in initControllerView; the popup shows over the anchor
 * view that setAnchorView gives it.
 */
public abstract class APopupController {
    protected Context mContext;
    protected String mLayoutName;
    protected boolean mShowing = false;
    protected View mAnchor;
    protected PopupWindow mWindow;

    public APopupController(Context context) {
        mContext = context;
        initController();
        View v = LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier(mLayoutName, "layout", context.getPackageName()), null);
        initControllerView(v);
        mWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setWindowLayoutType();
    }

    public abstract void initController();

    public abstract void initControllerView(View v);

    public void setWindowLayoutType() {
    }

    public void setAnchorView(View anchor, int width, int height) {
        mAnchor = anchor;
        mWindow.setWidth(width);
        mWindow.setHeight(height);
    }

    public void show() {
        show(Gravity.CENTER, 0, 0);
    }

    public void show(int gravity, int x, int y) {
        if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
            mWindow.showAtLocation(mAnchor, gravity, x, y);
            mShowing = true;
        }
    }

    public void hide() {
        if (mShowing) {
            mWindow.dismiss();
            mShowing = false;
        }
    }
}
