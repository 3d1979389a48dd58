/*
 * Sends video reports and works out a playlist's total play time. reportVideo posts "video.report"
 * under the caller's cacheKey and passes results on only when shouldNotify is true.
 * reportVideoError posts "video.errorReport" with URL_TYPE.USER and ignores the outcome.
 * parseVideoDuration resets the fields result and totalSeconds, then sums segment durations from
 * one of two sources. For type 1 it fetches m3u8 text and parses it in a callback. For type 2 it
 * loads a playlist on the calling thread. Both fields belong to the instance, so overlapping
 * parseVideoDuration calls on one dao share them.
 */
package com.evvenix.report.api;

import android.text.TextUtils;

import com.evvenix.common.ApiConstants;
import com.evvenix.bean.IntegerBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.support.component.m3u8.parse.M3u8Parser;
import com.evvenix.support.component.m3u8.parse.MediaPlaylist;
import com.evvenix.support.component.m3u8.parse.MediaSegment;
import com.evvenix.support.component.m3u8.parse.ParseException;
import com.evvenix.support.component.m3u8.parse.PlaylistInfo;
import com.evvenix.support.component.m3u8.parse.PlaylistLoader;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Describe:视频上报
 */
public class VideoReportDao extends BaseDao {
    /**
     * Running sum in seconds. It is kept as a field so the anonymous callbacks can add to it, and
     * it is zeroed at the start of each parseVideoDuration call.
     */
    private double totalSeconds = 0;
    /**
     * A new IntegerBean is created per parseVideoDuration call, so listeners of earlier calls keep
     * their own object.
     */
    private IntegerBean result;

    public void reportVideo(Map<String, String> params, final int requestId, String cacheKey, final boolean shouldNotify) {
        // Any "api" entry already in the caller's map is replaced.
        params.put("api", "video.report");
        GameApiClient.requestWithCacheType(params, cacheKey,
                new RequestCallback.SuccessListener() {

                    @Override
                    public void onResponse(Object response) {
                        String jsonString = (String) response;
                        handleResponse(jsonString);
                    }

                    public void handleResponse(String jsonString) {
                        // When shouldNotify is false, the body is neither parsed nor passed on.
                        // The error listener below is silent in the same case, so the listener
                        // hears nothing.
                        if (shouldNotify) {
                            VideoParseBean videoParseBean = parseJsonObject(jsonString, VideoParseBean.class);
                            mIRequestStatusListener.onSuccess(requestId, videoParseBean);
                        }
                    }

                    // No onStart is sent for video reports. The listener only ever sees success or
                    // error.
                    @Override
                    public void onStart() {
                    }

                }, new RequestCallback.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (shouldNotify) {
                            mIRequestStatusListener.onError(error, requestId);
                        }
                    }
                }, false, GameApiClient.URL_TYPE.COMMON);
    }

    public void reportVideoError(Map<String, String> params) {
        params.put("api", "video.errorReport");
        // An empty cacheKey and URL_TYPE.USER are used here. Both callbacks are empty, so nothing
        // reaches mIRequestStatusListener.
        GameApiClient.requestWithCacheType(params, "",
                new RequestCallback.SuccessListener() {

                    @Override
                    public void onResponse(Object response) {
                        String jsonString = (String) response;
                        handleResponse(jsonString);
                    }

                    public void handleResponse(String jsonString) {

                    }

                    @Override
                    public void onStart() {
                    }

                }, new RequestCallback.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, false, GameApiClient.URL_TYPE.USER);
    }

    // 累加播放列表各分片时长（秒），以毫秒回调
    public void parseVideoDuration(final int requestId, final String cacheKey, int type) {
        // Both fields are reset before the branch. The result sent to the listener keeps its
        // initial state until setData is called.
        result = new IntegerBean();
        totalSeconds = 0;
        try {
            // Only types 1 and 2 are handled. Any other value returns without calling the listener
            // at all.
            if (type == 1) {
                // The request is sent with an empty header map.
                HashMap<String, String> headers = new HashMap<String, String>();
                GameApiClient.getRequest(new RequestCallback.SuccessListener() {
                    @Override
                    public void onResponse(Object response) {
                        String jsonString = (String) response;
                        handleResponse(jsonString);
                    }

                    public void handleResponse(String jsonString) {
                        try {
                            if (!TextUtils.isEmpty(jsonString)) {
                                MediaPlaylist mediaPlaylist = M3u8Parser.parse(jsonString, cacheKey);
                                if (mediaPlaylist != null) {
                                    ArrayList<MediaSegment> tsListStrings = mediaPlaylist.segments;
                                    if (tsListStrings != null
                                            && tsListStrings.size() > 0) {
                                        for (MediaSegment ts : tsListStrings) {
                                            // Segments whose uri is null add nothing to the total.
                                            if (ts.uri != null) {
                                                totalSeconds = totalSeconds + ts.duration;
                                            }
                                        }
                                    }
                                }
                            }
                            // The cast binds before the multiplication, so the sum is cut to whole
                            // seconds first. For example, 12.7 s becomes 12 and then 12000 ms. If
                            // parsing yields no playlist or no segments, 0 is sent.
                            result.setData((int) totalSeconds * 1000);
                            mIRequestStatusListener
                                    .onSuccess(requestId, result);
                        } catch (ParseException e) {

                            // A ParseException is still reported as success. If parse threw,
                            // setData was never called, so result is sent in its initial state.
                            mIRequestStatusListener
                                    .onSuccess(requestId, result);
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                }, new RequestCallback.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure is also delivered through onSuccess, so this method
                        // never calls onError.
                        mIRequestStatusListener.onSuccess(requestId,
                                result);
                    }
                }, headers, cacheKey);
            } else if (type == 2) {
                // Type 2 loads and sums on the calling thread, and the listener is called before
                // parseVideoDuration returns.
                PlaylistInfo mediaPlaylist = PlaylistLoader.load(cacheKey);
                // A null or empty playlist skips the listener call entirely for type 2.
                if (mediaPlaylist != null && mediaPlaylist.entries.size() > 0) {
                    for (int i = 0; i < mediaPlaylist.entries.size(); i++) {
                        // The first entry with an empty url ends the loop. With entry urls A, "",
                        // C, only A's duration is counted.
                        if (!TextUtils.isEmpty(mediaPlaylist.entries.get(i).url)) {
                            try {
                                totalSeconds = totalSeconds
                                        + Double.parseDouble(mediaPlaylist.entries.get(i).duration);
                                // setData runs after each added entry, so result always holds the
                                // latest truncated total, even if a later entry fails to parse.
                                result.setData((int) totalSeconds * 1000);
                            } catch (Exception e) {
                                // A duration that does not parse as a number is skipped.
                            }

                        } else {
                            break;
                        }
                    }
                    // The listener is called once with the final total.
                    mIRequestStatusListener
                            .onSuccess(requestId, result);
                }
            }

        } catch (Exception e) {
            // An exception raised while starting the type 1 request or while loading a type 2
            // playlist is still reported as success, with result as it stands.
            mIRequestStatusListener.onSuccess(requestId, result);
        }
    }

}
