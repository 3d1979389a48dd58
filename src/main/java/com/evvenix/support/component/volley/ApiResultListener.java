/*
 * Callback contract for API calls tagged with an int code: onStart, onSuccess with a BaseBean, or
 * onError.
 */
package com.evvenix.support.component.volley;

import com.evvenix.bean.BaseBean;

public interface ApiResultListener {

	public void onStart(int requestCode);
	/**
	 * 接口请求成功的回调
	 * 
	 * @param result
	 *            接口请求成功的数据
	 */
	public void onSuccess(int requestCode, BaseBean result);

	/**
	 * 接口请求失败的回调 详见{@link VolleyError}
	 */
	public void onError(VolleyError exception, int errorCode);
}
