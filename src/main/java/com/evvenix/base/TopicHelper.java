/*
 * Maps page-id constants to Activity classes and launches them: callers fill the two lookup tables
 * through init, then ask for a page by its constant, and an id with no registered class is
 * silently ignored. Internal and external ids live in separate maps, so the same number, such as
 * 0, names a different page in each.
 */
package com.evvenix.base;

import android.app.Activity;
import com.evvenix.support.component.util.ActivityUtil;
import android.os.Bundle;


import java.util.HashMap;

public class TopicHelper {
    public static final int INTERNAL_PAGE_TOPIC_DETAIL = 0;
    
    public static final int INTERNAL_PAGE_USER_TOPIC = 1;
    
    public static final int INTERNAL_PAGE_USER_COMMNET = 2;
    
    public static final int INTERNAL_PAGE_NEWS_DETAIL = 3;
    
    public static final int EXTERNAL_PAGE_LOGIN = 0;
    
    public static final int EXTERNAL_PAGE_USERHOME = 1;
    
    public static final int EXTERNAL_PAGE_WEBPLAY = 2;
    
    private HashMap<Integer, Class> mInternalClasses = new HashMap<Integer, Class>();
    
    private HashMap<Integer, Class> mExternalClasses = new HashMap<Integer, Class>();
    
    /**
     * Merges rather than replaces: putAll keeps earlier entries and overwrites only keys present
     * in the new maps, so init can be called more than once.
     */
    public void init(HashMap<Integer, Class> intCls, HashMap<Integer, Class> extCls) {
        this.mInternalClasses.putAll(intCls);
        this.mExternalClasses.putAll(extCls);
    }
    
    public void gotoPage(Activity activity, int page, Bundle args) {
        Class c = this.mInternalClasses.get(page);
        if (c != null) {
            ActivityUtil.startActivity(activity, c, args);
        }
    }
    
    public void gotoExternalPage(Activity activity, int page, Bundle args) {
        Class c = this.mExternalClasses.get(page);
        if (c != null) {
            ActivityUtil.startActivity(activity, c, args);
        }
    }
    
    public void gotoExternalPageForResult(Activity activity, int page, Bundle args, int reqCode) {
        Class c = this.mExternalClasses.get(page);
        if (c != null) {
            ActivityUtil.startActivityForResult(activity, c, args, reqCode);
        }
    }
    
}
