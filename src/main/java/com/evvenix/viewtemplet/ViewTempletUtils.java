package com.evvenix.viewtemplet;

import android.content.Context;

import com.evvenix.bean.ViewTempletListBean;

/**
 * Templet lookups for the templet screens.
 */
public class ViewTempletUtils {

    /**
     * The templet of the config with this id, or null.
     */
    public static ViewTempletListBean.ViewTemplet getViewTemplet(Context context, String id) {
        return ViewTempletManager.getTempletById(context, id);
    }
}
