package com.evvenix.common;

import com.evvenix.bean.FacePackageListBean;

/**
 * The face package built into the app.
 */
public class FacePackageDefaults {

    public static FacePackageListBean.FacePackageItemBean createDefault() {
        FacePackageListBean.FacePackageItemBean item = new FacePackageListBean.FacePackageItemBean();
        item.setDefault(true);
        return item;
    }
}
