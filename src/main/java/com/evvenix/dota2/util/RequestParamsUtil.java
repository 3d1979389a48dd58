/*
 * Builds the base parameter map for API calls. It always sets apiVersion "1", adds the current
 * user's token when the user manager has a user, and adds the api name when one is given.
 */
package com.evvenix.dota2.util;

import com.evvenix.bean.UserBean;
import com.evvenix.common.AppServices;

import java.util.HashMap;

public class RequestParamsUtil {
	/**
	 * Returns a new map on every call, so callers can add their own entries.
	 */
	public static HashMap<String, String> buildRequestParams(String api) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apiVersion", "1");
		UserBean.UserMasterBean user = AppServices.getInstance().getUserManager().getUser();
		if (user != null) {
			params.put("userToken", user.getToken());
		}
		if (api != null) {
			params.put("api", api);
		}
		return params;
	}
}
