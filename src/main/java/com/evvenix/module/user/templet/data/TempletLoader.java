/*
 * Reads picker templates from local JSON files and parses them into beans with BaseDao. Every
 * loader builds the path guide/<path>/total/total.json. The two-stage loader parses two such files
 * and attaches the second-level items to their first-level parents by id.
 */
package com.evvenix.module.user.templet.data;

import android.content.Context;
import com.evvenix.support.component.util.FileUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.bean.TwoStageListTempletBean;
import com.evvenix.support.component.volley.dao.BaseDao;

public class TempletLoader {

    public static BaseBean parseTemplet(Context context, String path, Class<?> clazz) {
        // For path "game_userinfo_bind_career", this reads
        // "guide/game_userinfo_bind_career/total/total.json".
        String json = FileUtils.getTextFromLocal(context, "guide/" + path + "/total/total.json");
        return BaseDao.parseJsonObject(json, clazz);
    }

    public static BaseBean loadDailyTemplet(Context context) {
        return parseTemplet(context, "game_userinfo_bind_dodaily", GridTempletBean.class);
    }

    public static BaseBean loadCareerTemplet(Context context) {
        return parseTemplet(context, "game_userinfo_bind_career", GridTempletBean.class);
    }

    /**
     * Parses both files as TwoStageListTempletBean, then gives each first-level item the
     * second-level entries whose parent id equals that item's id. It returns the first bean with
     * its children attached, and the casts require both parses to produce that bean type.
     */
    public static BaseBean loadTwoStageTemplet(Context context, String fName, String sName) {
        TwoStageListTempletBean firstBean = (TwoStageListTempletBean) parseTemplet(context, fName,
                TwoStageListTempletBean.class);
        TwoStageListTempletBean secondBean = (TwoStageListTempletBean) parseTemplet(context, sName,
                TwoStageListTempletBean.class);
        for (TwoStageListTempletBean.TwoStageItemBean item : firstBean.getData()) {
            item.setChildren(secondBean.getListByParentId(item.getId()));
        }
        return firstBean;
    }
}
