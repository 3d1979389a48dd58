/*
 * Sends an ad promotion download confirmation report and passes each request phase, tagged with
 * the caller's requestId, to the listener from BaseDao.
 */
package com.evvenix.corelib.dao;

import android.text.TextUtils;

import com.evvenix.common.ApiConstants;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class AppReportDao extends BaseDao {

    /**
     * 上报模块ad
     */
    private static final String REPORT_MODULE = "ad";
    /**
     * 上报type promotionDownloadConfirm
     */
    private static final String REPORT_TYPE = "promotionDownloadConfirm";

    public AppReportDao() {
    }

    /**
     * Writes module, type and api into the caller's map, overwriting any entries with those names,
     * so params must be non-null and mutable; the request goes to ApiConstants.downloadUrl with
     * the tag app_report.
     */
    public void sendReportParam(final int requestId, Map<String, String> params) {

        params.put("module", REPORT_MODULE);
        params.put("type", REPORT_TYPE);
        params.put("api", "report.add");

        GameApiClient.requestWithCacheAndVersion(params, "app_report", new RequestCallback.SuccessListener() {
            public void onResponse(Object response) {
                this.handleResponse((String)response);
            }

            public void handleResponse(String data) {
                // An empty body is still reported as success with a null bean, so listeners must
                // check for null.
                if(!TextUtils.isEmpty(data)) {
                    BooleanBean bean = parseJsonObject(data, BooleanBean.class);

                    mIRequestStatusListener.onSuccess(requestId, bean);

                } else {

                    mIRequestStatusListener.onSuccess(requestId, null);

                }
            }

            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new RequestCallback.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Errors carry the same requestId, so the listener can tell concurrent requests
                // apart.
                mIRequestStatusListener.onError(error, requestId);
            }
        }, false, ApiConstants.downloadUrl);
    }


}
