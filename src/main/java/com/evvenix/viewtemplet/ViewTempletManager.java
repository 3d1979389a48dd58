/*
 * Lazily loads view templet definitions from two JSON files in the app assets and keeps them in
 * static lookup tables. Lookups by id and the root templet come from the view templet config,
 * which fills the id map and picks the root in one pass; lookups by name come from the search
 * config. Each table is loaded on first use, so the first lookup reads and parses the asset and
 * later ones hit memory. The remaining methods read display widths.
 */
package com.evvenix.viewtemplet;

import android.app.Activity;
import com.evvenix.support.component.util.FileUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * ViewTemplet管理类
 * 
 */
public class ViewTempletManager {
    
    /**
     * Filled by loadTemplets and reset to null when that load throws, so later calls retry.
     */
    private static HashMap<String, ViewTempletListBean.ViewTemplet> viewTempletsById;
    
    /**
     * Filled only by loadSearchTemplets; a name lookup never loads the view templet config.
     */
    private static HashMap<String, ViewTempletListBean.ViewTemplet> templetsByName;
    
    /**
     * Set during the same pass that fills viewTempletsById.
     */
    private static ViewTempletListBean.ViewTemplet rootTemplet;
    
    private static String currentConfig;
    
    /**
     * 获取样板
     * 
     * @param id
     * @return
     */
    public static ViewTempletListBean.ViewTemplet getTempletById(Context context,
            String id) {
        // Empty or null ids return null without loading anything.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // A failed load leaves the map null, so this lookup returns null and the next one
        // tries to load again.
        if (viewTempletsById == null) {
            loadTemplets(context);
        }
        if (viewTempletsById == null) {
            return null;
        }
        ViewTempletListBean.ViewTemplet viewTemplet = viewTempletsById
                .get(id);
        return viewTemplet;
    }

    /**
     * 获取样板
     * 
     * @param name
     * @return
     */
    public static ViewTempletListBean.ViewTemplet getTempletByName(Context context,
                                                                 String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (templetsByName == null) {
            loadSearchTemplets(context);
        }
        if(templetsByName==null){
        	return null;
        }
        ViewTempletListBean.ViewTemplet viewTemplet = templetsByName
                .get(name);
        return viewTemplet;
    }
    
    /**
     * 获取根样板
     * 
     * @return
     */
    public static ViewTempletListBean.ViewTemplet getRootTemplet(Context context) {
        // When the config has no templet with parentId "0", rootTemplet stays null and each call
        // reads and parses the asset again, rebuilding the id map as well.
        if (rootTemplet == null) {
            loadTemplets(context);
        }
        return rootTemplet;
    }
    
    /**
     * 载入样板
     */
    private static void loadTemplets(Context context) {
        try {
            // Created before parsing, so after a parse that succeeds with no data a lookup finds
            // an empty map rather than retrying.
            viewTempletsById = new HashMap<String, ViewTempletListBean.ViewTemplet>();
            String json = FileUtils.getTextFromAssets(context, "config/viewTempletConfig.json");

            ViewTempletListBean templets = JsonUtil.fromJson(json,
                    ViewTempletListBean.class);
            if (templets != null && templets.getData() != null) {
                Iterator iter = templets.getData().iterator();
                while (iter.hasNext()) {
                    ViewTempletListBean.ViewTemplet viewTemplet = (ViewTempletListBean.ViewTemplet) iter
                            .next();
                    // A duplicate id replaces the earlier entry, so the last one in the file wins.
                    viewTempletsById.put(viewTemplet.getId(), viewTemplet);
                    // If several templets have parentId "0", the last one read becomes the root. A
                    // null parentId does not mark a root.
                    if ("0".equals(viewTemplet.getParentId())) {
                        rootTemplet = viewTemplet;
                    }
                }
            }
        } catch(Exception e) {
            Log.e("ViewTempletManager", "Failed to load view templets", e);
            viewTempletsById = null;
            rootTemplet = null;
        }
    }

    /**
     * 载入样板
     */
    private static void loadSearchTemplets(Context context) {
        try {
            // Unlike loadTemplets, the map is kept when parsing throws, so an error leaves it
            // empty or partly filled and later lookups do not retry.
            templetsByName = new HashMap<String, ViewTempletListBean.ViewTemplet>();
            String json = FileUtils.getTextFromAssets(context, "config/searchConfig.json");

            ViewTempletListBean templets = JsonUtil.fromJson(json,
                    ViewTempletListBean.class);
            if (templets != null && templets.getData() != null) {
                Iterator iter = templets.getData().iterator();
                while (iter.hasNext()) {
                    ViewTempletListBean.ViewTemplet viewTemplet = (ViewTempletListBean.ViewTemplet) iter
                            .next();
                    // Keyed by templet name; a repeated name keeps the last entry.
                    templetsByName.put(viewTemplet.getViewTempletName(), viewTemplet);
                }
            }
        } catch(Exception e) {
        }
    }


    
    /**
     * @description:获得屏幕宽度
     * @function: getScreenWidth
     * @return int
     */
    public static int getScreenWidth(Activity context) {
        // Stays 0 when no activity is given.
        int screenWidth = 0;
        if (null != context) {
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics metric = new DisplayMetrics();
            display.getMetrics(metric);
            screenWidth = metric.widthPixels;
        }
        return screenWidth;
    }

    
    /**
     * @description:读取屏幕分辨率信息（始终返回0）
     * @function: getScreenMetrics
     * @return: int
     */
    public static int getScreenMetrics(Activity context) {
        if (null != context) {
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics metric = new DisplayMetrics();
            display.getMetrics(metric);

        }
        return 0;
    }
    
    /**
     * @description:根据列数，计算出图标的距离
     * @function:getItemWidth
     * @return: int
     */
    public static int getItemWidth(Context context, int column) {
        // Integer division drops the remainder: a 1080 pixel wide screen with 4 columns gives 270,
        // and with 7 columns 154; a column count of 0 throws ArithmeticException.
        int width = context.getResources().getDisplayMetrics().widthPixels
                / column;
        return width;
    }
    
    
}
