package com.valretix.ads.checker.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ads.checker.bean.AppInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Set;

/** Builds the checker's panel; options left null keep the panel's defaults. */
public class FloatInfoBuilder {
    private final Context mContext;
    private Integer mWidth;
    private Integer mHeight;
    private Integer mBackgroundColor;
    private Integer mTextColor;
    private Integer mTextSize;
    private AppInfoBean mAppInfoBean;
    private String mJsonString;
    private JSONObject mJsonObject;
    private Set<String> mBlockIds;

    private FloatInfoBuilder(Context context) {
        mContext = context;
    }

    public static FloatInfoBuilder create(Context context) {
        return new FloatInfoBuilder(context);
    }

    public FloatInfoBuilder setWidth(Integer width) {
        mWidth = width;
        return this;
    }

    public FloatInfoBuilder setHeight(Integer height) {
        mHeight = height;
        return this;
    }

    public FloatInfoBuilder setBackgroundColor(Integer backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public FloatInfoBuilder setTextColor(Integer textColor) {
        mTextColor = textColor;
        return this;
    }

    public FloatInfoBuilder setTextSize(Integer textSize) {
        mTextSize = textSize;
        return this;
    }

    public FloatInfoBuilder setAppInfoBean(AppInfoBean appInfoBean) {
        mAppInfoBean = appInfoBean;
        return this;
    }

    public FloatInfoBuilder setJsonObjectString(String json) {
        mJsonString = json;
        return this;
    }

    public FloatInfoBuilder setJsonObject(JSONObject json) {
        mJsonObject = json;
        return this;
    }

    public FloatInfoBuilder setBlockIdsFromClients(Set<String> blockIds) {
        mBlockIds = blockIds;
        return this;
    }

    public FloatValretixInfoView build() {
        StringBuilder header = new StringBuilder(String.valueOf(mAppInfoBean));
        if (mBlockIds != null && !mBlockIds.isEmpty()) {
            header.append("\nBlocks: ").append(TextUtils.join(", ", mBlockIds));
        }
        JSONObject checks = mJsonObject;
        if (checks == null && !TextUtils.isEmpty(mJsonString)) {
            try {
                checks = new JSONObject(mJsonString);
            } catch (JSONException e) {
                header.append("\nCheck tasks unreadable: ").append(e.getMessage());
            }
        }
        if (checks != null) {
            header.append("\nChecks:");
            for (Iterator<String> keys = checks.keys(); keys.hasNext(); ) {
                header.append(' ').append(keys.next());
            }
        }
        FloatValretixInfoView view = new FloatValretixInfoView(mContext, header.toString());
        view.setLayoutParams(new ViewGroup.LayoutParams(mWidth != null ? mWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                mHeight != null ? mHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBackgroundColor(mBackgroundColor != null ? mBackgroundColor : 0xCC000000);
        view.getTextView().setTextColor(mTextColor != null ? mTextColor : 0xFFFFFFFF);
        if (mTextSize != null) view.getTextView().setTextSize(mTextSize);
        return view;
    }
}
