/*
 * Builds a comment input bar by inflating widget_editbar into this RelativeLayout and caching its
 * edit text, emoticon, more, send and closed-icon views. Callers attach their own behaviour
 * through the getters. setEditEnable switches between an active state and a closed state, changing
 * visibility, hint and backgrounds. onThemeChange reapplies theme colours to the children.
 * setEnableMore only takes effect on the next setEditEnable(true).
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;

/**
 * to customize edittext bar widget
 * 
 */
public class EditBar extends RelativeLayout {

    private Context mContext;

    private EditText mEditText;

    private Button mFaceBtn;

    private Button mMoreBtn;

    private Button mSendBtn;

    private TextView mClosedIcon;

    /**
     * Holds the hint to restore on re-enable, since disabling clears the hint to an empty string.
     */
    private String mEditHint;

    /**
     * Read only when enabling, and disabling hides More regardless. Setting this to false does not
     * hide a button that is already visible.
     */
    private boolean mIsEnableMore = true;

    public void setEnableMore(boolean isEnableMore){
        this.mIsEnableMore = isEnableMore;
    }

    public EditBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public EditBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // The default hint is loaded but is not applied to the EditText until setEditHint or
        // setEditEnable(true) is called.
        mEditHint = getContext().getString(SnsResources.StringRes.comments_hint);
        // Inflating with this as the root attaches the layout's children directly, so the
        // findViewById calls below resolve them.
        LayoutInflater.from(getContext()).inflate(SnsResources.LayoutIds.widget_editbar, this);

        mEditText = (EditText) findViewById(SnsResources.IdRes.comment_edittext);
        mFaceBtn = (Button) findViewById(SnsResources.IdRes.menu_emoticon);
        mMoreBtn = (Button) findViewById(SnsResources.IdRes.menu_more);
        mSendBtn = (Button) findViewById(SnsResources.IdRes.comments_send);
        mClosedIcon = (TextView) findViewById(SnsResources.IdRes.closed_icon);
    }

    public Button getMoreBtn() {
        return mMoreBtn;
    }

    public Button getFaceBtn() {
        return mFaceBtn;
    }

    public Button getSendBtn() {
        return mSendBtn;
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Both stores and applies the hint, so a later setEditEnable(true) keeps this hint rather than
     * the default.
     */
    public void setEditHint(int resId){
        mEditHint = getContext().getString(resId);
        mEditText.setHint(mEditHint);
    }

    public void setEditEnable(boolean enable){
        mEditText.setEnabled(enable);
        mSendBtn.setEnabled(enable);
        // In the active state, More is shown only when allowed, the closed icon is hidden, and the
        // bar uses the b_2 background.
        if(enable){
            if(mIsEnableMore){
                mMoreBtn.setVisibility(View.VISIBLE);
            }
            mFaceBtn.setVisibility(View.VISIBLE);
            mClosedIcon.setVisibility(View.GONE);
            mEditText.setHint(mEditHint);
            mEditText.setBackgroundResource(SnsResources.DrawableRes.edittext_bg);
            ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_2, this);

        }else{
            mMoreBtn.setVisibility(View.GONE);
            mFaceBtn.setVisibility(View.GONE);
            mClosedIcon.setVisibility(View.VISIBLE);
            mEditText.setHint("");
            mEditText.setBackgroundResource(SnsResources.DrawableRes.edittext_bg_d);
            ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_5, this);

        }
    }

    /**
     * Colours the divider and root_view children rather than this view itself, so the b_2 or b_5
     * background set by setEditEnable is left alone.
     */
    public void onThemeChange() {
        // apply background and text colors of the current theme
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_2, findViewById(SnsResources.IdRes.div_edit_bar));
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_13, findViewById(SnsResources.IdRes.root_view));
        ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_4, mSendBtn);
        ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_2, mClosedIcon);
        ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_3, mEditText);
        ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_2, mEditText);

    }

}
