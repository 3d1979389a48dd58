/*
 * Builds the request parameters for an API call: a fixed api version, the signed-in user's token
 * when a user exists, and the api name when one is given.
 */
package com.evvenix.dota2.util;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBean;

import java.util.HashMap;

public class LuaUtils {
    public static HashMap<String, String> getLuaRequestParams(String api) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apiVersion", "1");
        UserBean.UserMasterBean userBean = AppEngine.getInstance().getUserInfoHelper().getUser();
        if(userBean!=null)
            params.put("userToken", userBean.getToken());
        if (api != null) {
            params.put("api", api);
        }
        return params;
    }
}
