package com.evvenix.viewtemplet.ui;

import android.content.Context;
import com.evvenix.support.component.util.FileUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ViewTempletManager;

/**
 * Base of the templet screens. A templet screen is started with its templet (extra VIEWTEMPLET),
 * the id it shows (VIEWTEMPLET_PARAM_ID) and its title (VIEWTEMPLET_PARAM_TITLE). The screens
 * read them under the names below; the templet's next templet is looked up in the config. A
 * templet whose api names a data file of the app's assets carries its data with it: hasData
 * loads that JSON text.
 */
public class BaseViewTemplet extends BaseActivity {
    protected ViewTempletListBean.ViewTemplet mViewTemplet;
    protected ViewTempletListBean.ViewTemplet viewTemplet;
    protected ViewTempletListBean.ViewTemplet targetActivity;
    protected String paramId;
    protected String title;
    protected String jsonData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mViewTemplet = intent.getParcelableExtra("VIEWTEMPLET");
        viewTemplet = mViewTemplet;
        paramId = intent.getStringExtra("VIEWTEMPLET_PARAM_ID");
        title = intent.getStringExtra("VIEWTEMPLET_PARAM_TITLE");
        if (mViewTemplet != null) {
            targetActivity = ViewTempletManager.getTempletById(this, mViewTemplet.getNextTemplet());
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    /**
     * Loads the templet's own data (the JSON text of the asset its api names), true when there is.
     */
    protected boolean hasData() {
        if (jsonData == null && mViewTemplet != null && !TextUtils.isEmpty(mViewTemplet.getApi())) {
            try {
                jsonData = FileUtils.getTextFromLocal(this, mViewTemplet.getApi());
            } catch (Exception e) {
                jsonData = null;
            }
        }
        return !TextUtils.isEmpty(jsonData);
    }

    protected boolean checkParams() {
        return hasData();
    }

    /**
     * Opens the screen of a templet (the activity its viewTempletName names), with the extras given.
     */
    public static void startTemplet(Context context, ViewTempletListBean.ViewTemplet templet, Bundle extras) {
        if (templet == null || TextUtils.isEmpty(templet.getViewTempletName())) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, GlobalDefine.VIEWTEMPLET_PATH + templet.getViewTempletName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("VIEWTEMPLET", templet);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the next templet of a templet (its nextTemplet in the config), with the extras given.
     */
    public static void next(Context context, ViewTempletListBean.ViewTemplet templet, Bundle extras) {
        if (templet != null) {
            startTemplet(context, ViewTempletManager.getTempletById(context, templet.getNextTemplet()), extras);
        }
    }
}
