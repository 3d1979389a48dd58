/*
 * Reports that a promotion download was confirmed. Fixed type, api and module entries are put into
 * the caller's params. The request is sent through GameApiClient.requestWithCacheV2 with
 * "app_report", false and URL_TYPE.COMMON. The start, success or error is passed to the inherited
 * mIRequestStatusListener under the caller's requestCode. Every success is delivered with null
 * data.
 */
package com.evvenix.report.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.common.ApiConstants;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

/**
 * Describe:推广统计相关api
 */
public class PromotionReportDao extends BaseDao {
    /**
     * These two constants are sent as the params[type] and params[module] values of every
     * confirmation request.
     */
    public static final String TYPE_PROMOTION_CONFIRM = "promotionDownloadConfirm";
    public static final String MODULE_AD = "ad";
    private Context context;

    /**
     * 设置上下文
     *
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 确认推广下载完成
     *
     * @param requestCode 请求序号
     * @param params   请求参数
     */
    public void confirmPromotionDownload(final int requestCode,
                                         Map<String, String> params) {
        // These three puts overwrite any entries the caller passed under the same keys, so the
        // fixed values always win.
        params.put("params[type]", TYPE_PROMOTION_CONFIRM);
        params.put("api", "report.add");
        params.put("params[module]", MODULE_AD);
        GameApiClient.requestWithCacheV2(params, "app_report",
                new RequestCallback.SuccessListener() {
                    @Override
                    public void onResponse(Object response) {
                        String jsonString = (String) response;
                        handleResponse(jsonString);
                    }

                    public void handleResponse(String jsonString) {
                        // The raw body is logged at error level under the "report" tag before any
                        // parsing.
                        Log.e("report", jsonString);
                        // Both branches report success with null data. The listener only learns
                        // that the request completed, whether or not the body was empty.
                        if (!TextUtils.isEmpty(jsonString)) {
                            BooleanBean bean = parseJsonObject(jsonString, BooleanBean.class);
                            mIRequestStatusListener.onSuccess(requestCode, null);
                        } else {
                            mIRequestStatusListener.onSuccess(requestCode, null);
                        }
                    }

                    @Override
                    public void onStart() {
                        // onStart forwards the caller's requestCode so the listener can match it
                        // with the later success or error.
                        mIRequestStatusListener.onStart(requestCode);
                    }
                }, new RequestCallback.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The listener gets the same request code it was given in onStart, and hears
                        // of the failure before the log line is written.
                        mIRequestStatusListener.onError(error, requestCode);
                        Log.e("report", "error");
                    }
                }, false, GameApiClient.URL_TYPE.COMMON);
    }
}
