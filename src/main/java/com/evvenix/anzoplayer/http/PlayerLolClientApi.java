/*
 * Builds signed request URLs for the game API and sends GET requests through one shared
 * AsyncHttpClient. Each get call stores the application context, keys the response cache by the
 * unsigned URL, and sends the URL with signing parameters appended. Signing reads the stored
 * context, so a get call must run before either toAuthorVersionString is used on its own.
 */
package com.evvenix.anzoplayer.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evvenix.anzoplayer.utils.AndroidApiUtils;

import java.util.Date;

/**
 * 游戏公共api调用类
 * 
 */
public class PlayerLolClientApi {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static String SERVER_NAME = "api.service.example";
    public static String API_SERVER_ADDRESS = "https://" + SERVER_NAME;
    public final static String HOME_ADDRESS = API_SERVER_ADDRESS + "/apis/rest/";

    /**
     * 视频播放信息
     */
    public static final String GET_VIDEO_INFO_URL = HOME_ADDRESS
            + "ItemsService/videoInfo";
    /**
     * 视频播放信息new
     */
    public static final String GET_VIDEO_INFO_NEW_URL = HOME_ADDRESS
            + "ItemsService/videoInfoNew";
    /**
     * 接收推送消息
     */
    public static final String SEND_PUSH_RECEIVE_URL = "https://test.service.example/apis/rest/TipsService/click";

    /**
     * Set by each get call and read by getAuthorizeParam; the application context is kept so no
     * caller's activity is held here.
     */
    private static Context mContext;

    public static void get(Context context, String relativeUrl,
            RequestParams param,
            TextHttpResponseHandler responseHandler, int expiredSeconds) {
        mContext = context.getApplicationContext();
        StringBuilder requestPath = getStringBuilder(relativeUrl, param);
        // The cache key uses the unsigned URL, because the signed one carries the current time and
        // would differ on every call.
        responseHandler.setCacheKey(requestPath.toString());
        // Only this overload sets an expiry; the other leaves the handler's expiry unchanged.
        responseHandler.setExpiredSeconds(expiredSeconds);
        client.get(context,
                toAuthorVersionString(relativeUrl, param), null,
                responseHandler);
    }

    public static void get(Context context, String relativeUrl,
            RequestParams params,
            TextHttpResponseHandler responseHandler) {
        mContext = context.getApplicationContext();
        StringBuilder requestPath = getStringBuilder(relativeUrl, params);
        responseHandler.setCacheKey(requestPath.toString());
        client.get(context,
                toAuthorVersionString(relativeUrl, params), null,
                responseHandler);
    }

    /**
     * 取消连接
     * 
     * @param context
     * @param mayInterruptIfRunning
     */
    public static void cancel(Context context, boolean mayInterruptIfRunning) {
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    public static String toAuthorVersionString(String mRelativeUrl,
            RequestParams params) {
        StringBuilder sb = getStringBuilder(mRelativeUrl, params);
        sb.append(sb.toString().contains("?") ? "&" : "?");
        sb = getAuthorizeParam(sb);
        return sb.toString();
    }

    public static StringBuilder getStringBuilder(String mRelativeUrl,
            RequestParams params) {
        // Example: "a/b" with params "x=1" gives "a/b?x=1"; "a/b?k=2" with the same params gives
        // "a/b?k=2&x=1"; empty params or a lone "?" leave the URL unchanged.
        StringBuilder sb = new StringBuilder(mRelativeUrl);
        String tempUrl = params.getParamString().trim();
        if (!tempUrl.equals("") && !tempUrl.equals("?")) {
            sb.append(sb.toString().contains("?") ? "&" : "?");
            sb.append(tempUrl);
        }
        return sb;
    }

    /**
     * 获得url信息签名信息
     */
    private static StringBuilder getAuthorizeParam(StringBuilder asb) {

        // p comes from the last four digits of the millisecond time: for t ending in 4567, p is
        // 4567*3+2345 = 16046.
        long t = new Date().getTime();
        long p = (t % 10000) * 3 + 2345;
        asb.append("&i_=" + AndroidApiUtils.getDeviceId(mContext));
        asb.append("&t_=" + t);
        asb.append("&p_=" + p);
        asb.append("&v_=" + AndroidApiUtils.getVersionCode(mContext));
        asb.append("&a_=lol");
        asb.append("&pkg_=" + AndroidApiUtils.getPackageName(mContext));
        asb.append("&d_=android");
        asb.append("&osv_=" + Build.VERSION.SDK_INT);
        asb.append("&u_=");
        return asb;
    }

    /**
     * 返回带签名的helper路径
     * 
     * @param relativeUrl
     * @param uid
     * @param token
     * @return
     */
    public static String toAuthorVersionString(StringBuilder relativeUrl,
     String uid, String token) {
        // Appends to the caller's builder itself, so the passed StringBuilder is changed as well
        // as returned; uid and token are added only when non-empty.
        StringBuilder sb = relativeUrl;
        sb.append(sb.toString().contains("?") ? "&" : "?");
        if (!TextUtils.isEmpty(uid)) {
            sb.append("&userid=" + uid);
        }
        if (!TextUtils.isEmpty(token)) {
            sb.append("&token=" + token);
        }
        sb = getAuthorizeParam(sb);
        return sb.toString();
    }
}
