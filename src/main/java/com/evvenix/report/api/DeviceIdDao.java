/*
 * Asks the server for a device id and passes the outcome to the inherited mIRequestStatusListener,
 * tagging every callback with the caller's requestCode. The request goes out through
 * GameApiClient.postRequest, and the answer is parsed into a DeviceBean.
 */
package com.evvenix.report.api;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.report.bean.DeviceBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class DeviceIdDao extends BaseDao {
    private Context context;

    public void fetchDeviceId(final int requestCode, Map<String, String> params) {
        // The caller's map is changed in place, and any "api" entry it already held is replaced.
        params.put("api", "device.getdeviceid");
        GameApiClient.postRequest(params, "getDeviceIdFromNet",
                new RequestCallback.SuccessListener() {

                    @Override
                    public void onResponse(Object response) {
                        // The response is cast to String, so a response of any other type would
                        // throw ClassCastException here.
                        String jsonString = (String) response;
                        handleResponse(jsonString);
                    }

                    public void handleResponse(String jsonString) {
                        // An empty or null body still counts as success, and the listener gets
                        // onSuccess with a null bean. Callers must null-check the bean rather than
                        // wait for onError.
                        if (!TextUtils.isEmpty(jsonString)) {
                            DeviceBean bean = parseJsonObject(jsonString, DeviceBean.class);
                            mIRequestStatusListener.onSuccess(requestCode, bean);
                        } else {
                            mIRequestStatusListener.onSuccess(requestCode, null);
                        }
                    }

                    @Override
                    public void onStart() {
                        // The same requestCode is sent to onStart, onSuccess and onError, so a
                        // listener can pair each outcome with its start.
                        mIRequestStatusListener.onStart(requestCode);
                    }

                }, new RequestCallback.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mIRequestStatusListener.onError(error, requestCode);
                    }
                });
    }


}
