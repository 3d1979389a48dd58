package com.valretix.adutil.network;

import com.valretix.ValretixAdsError;

import java.util.Map;

/**
 * 广告请求回调
 */
public interface AdRequestStateListener {
    /**广告获取成功
     *@param requestId
     *@param response 广告信息 数据结构见 AdData
     **/
    void onRequestSuccess(int requestId, Map<String, Object> response);

    /**
     * 广告获取失败
     * @param requestId
     * @param error 错误码，错误信息见 ValretixAdsError
     */
    void onRequestFailed(int requestId, ValretixAdsError error);

}
