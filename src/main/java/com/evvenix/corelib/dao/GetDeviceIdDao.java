/*
 * Asks the server for a device id by posting the caller's parameters with api device.getdeviceid,
 * and reports the start, the parsed DeviceBean result and any error to the inherited listener
 * under the given requestId.
 */
package com.evvenix.corelib.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.report.bean.DeviceBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class GetDeviceIdDao extends BaseDao {

    private Context mContext;

    public void getDeviceIdNet(final int requestId, Map<String, String> param) {
        // The caller's map gains an api entry that replaces any existing one, so the map must be
        // mutable and non-null.
        param.put("api", "device.getdeviceid");
        GameApiClient.postRequest(param, "getDeviceIdFromNet", new RequestCallback.SuccessListener() {

            public void onResponse(Object response) {
                this.handleResponse((String) response);
            }

            public void handleResponse(String data) {
                // An empty reply counts as success with a null bean, not as an error.
                if (!TextUtils.isEmpty(data)) {
                    DeviceBean bean = parseJsonObject(data, DeviceBean.class);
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
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }
}
