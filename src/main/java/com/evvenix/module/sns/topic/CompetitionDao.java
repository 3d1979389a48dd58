/*
 * Wraps the competition endpoints of the game API. Each public method writes an "api" selector
 * into the request map, sends it through GameApiClient, and reports to the inherited
 * mIRequestStatusListener. Every call reports in the same order: first onStart with the caller's
 * requestId, then either onSuccess with the JSON body parsed into a bean specific to that
 * endpoint, or onError with the VolleyError. The requestId is the only thing that ties a callback
 * to its call, so callers that share one listener across several loads should give each load a
 * distinct id. The five load methods use requestWithCache with the caller's isCache flag, while
 * supportMatch goes through postRequest.
 */
package com.evvenix.module.sns.topic;

import com.evvenix.module.sns.topic.bean.MatchCataListBean;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.bean.MatchPlayerListBean;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean;
import com.evvenix.module.sns.topic.bean.MatchSupportBean;
import com.evvenix.module.sns.topic.bean.MatchTeamListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * Holds no fields of its own; every method relies on the listener and parseJsonObject inherited
 * from BaseDao.
 */
public class CompetitionDao extends BaseDao {
    /**
     * The caller's map is changed in place, and put replaces any earlier "api" value, so a map
     * reused for another call carries whichever endpoint was set last; params must not be null or
     * put throws.
     */
    public void loadSchedules(HashMap<String, String> params, final int requestId, boolean isCache) {
        params.put("api", "competition.schedules");
        // "MatchListActivity" is the tag argument shared by the four list loads; loadMatchDetail
        // and supportMatch pass "NewsDetailActivity" instead.
        GameApiClient.requestWithCache(params, "MatchListActivity", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                // The cast expects the client to deliver the body as a String; any other type
                // throws ClassCastException here, before the listener is told anything.
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // No null check is made, so onSuccess receives exactly what parseJsonObject
                // returns for this body.
                MatchScheduleListBean list = (MatchScheduleListBean) parseJsonObject(response,
                        MatchScheduleListBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error carries the same requestId that onStart reported, so the listener can
                // pair the two.
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * Same flow as loadSchedules, with the "competition.complist" selector and a MatchCataListBean
     * result.
     */
    public void loadCompetitionList(HashMap<String, String> params, final int requestId, boolean isCache) {
        params.put("api", "competition.complist");
        GameApiClient.requestWithCache(params, "MatchListActivity", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                MatchCataListBean list = (MatchCataListBean) parseJsonObject(response, MatchCataListBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * Same flow as loadSchedules, with the "competition.teamlist" selector and a MatchTeamListBean
     * result.
     */
    public void loadTeamList(HashMap<String, String> params, final int requestId, boolean isCache) {
        params.put("api", "competition.teamlist");
        GameApiClient.requestWithCache(params, "MatchListActivity", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                MatchTeamListBean list = (MatchTeamListBean) parseJsonObject(response, MatchTeamListBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * Same flow as loadSchedules, with the "competition.playerlist" selector and a
     * MatchPlayerListBean result.
     */
    public void loadPlayerList(HashMap<String, String> params, final int requestId, boolean isCache) {
        params.put("api", "competition.playerlist");
        GameApiClient.requestWithCache(params, "MatchListActivity", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                MatchPlayerListBean list = (MatchPlayerListBean) parseJsonObject(response, MatchPlayerListBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * Loads a single match via "competition.match"; the response parses into one MatchDetailBean
     * rather than a list bean.
     */
    public void loadMatchDetail(HashMap<String, String> params, final int requestId, boolean isCache) {
        params.put("api", "competition.match");
        GameApiClient.requestWithCache(params, "NewsDetailActivity", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                MatchDetailBean list = (MatchDetailBean) parseJsonObject(response, MatchDetailBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * Takes no isCache flag: the "competition.ding" request is sent with postRequest, and its
     * reply parses into MatchSupportBean.
     */
    public void supportMatch(HashMap<String, String> params, final int requestId) {
        params.put("api", "competition.ding");
        GameApiClient.postRequest(params, "NewsDetailActivity", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                MatchSupportBean list = (MatchSupportBean) parseJsonObject(response, MatchSupportBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }
}
