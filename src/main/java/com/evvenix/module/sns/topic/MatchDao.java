/*
 * Issues the match-related API requests and hands the parsed results to the listener inherited
 * from BaseDao. Each method writes its API name into the caller's parameter map under "api" and
 * sends the map through GameApiClient. Its callbacks then report start, success with the bean
 * parsed from the JSON text, or error, each tagged with the caller's requestCode. The list and
 * detail queries go through requestWithCache with the caller's cache flag, while the support
 * action is a POST without one. Because mIRequestStatusListener is called without a null check, it
 * must be set before a request starts.
 */
package com.evvenix.module.sns.topic;

import com.evvenix.module.sns.topic.bean.MatchCataListBean;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.bean.MatchPlayerListBean;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean;
import com.evvenix.module.sns.topic.bean.MatchSupportBean;
import com.evvenix.module.sns.topic.bean.MatchTeamListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class MatchDao extends BaseDao {

	/**
	 * Fetches the schedule list. params is modified in place, so a map reused across calls keeps
	 * the last "api" value written into it.
	 */
	public void getMatchList(HashMap<String, String> params,
			final int requestCode, final boolean isUseCache) {
		// put replaces any "api" entry the caller already set.
		params.put("api", "competition.schedules");
		// The requestCode captured by the anonymous listeners lets one shared listener tell apart
		// several calls in flight.
		GameApiClient.requestWithCache(params, "MatchListActivity",
				new Response.SuccessListener<String>() {

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestCode);
					}

					@Override
					public void onResponse(String response) {
						// The raw response is parsed by BaseDao.parseJsonObject, cast to
						// MatchScheduleListBean and passed to onSuccess as returned.
						final MatchScheduleListBean bean = (MatchScheduleListBean) parseJsonObject(
								response, MatchScheduleListBean.class);
						mIRequestStatusListener.onSuccess(requestCode, bean);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Client errors are forwarded unchanged, with the same requestCode the
						// success path would use.
						mIRequestStatusListener.onError(error, requestCode);
					}

				}, isUseCache);
	}
	
	/**
	 * Fetches the competition catalogue list; same flow as getMatchList with a different API name
	 * and result type.
	 */
	public void getMatchCataList(HashMap<String, String> params,
			final int requestCode, final boolean isUseCache) {
		params.put("api", "competition.complist");
		GameApiClient.requestWithCache(params, "MatchListActivity",
				new Response.SuccessListener<String>() {

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestCode);
					}

					@Override
					public void onResponse(String response) {
						final MatchCataListBean bean = (MatchCataListBean) parseJsonObject(
								response, MatchCataListBean.class);
						mIRequestStatusListener.onSuccess(requestCode, bean);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestCode);
					}

				}, isUseCache);
	}
	
	/**
	 * Team list query, parsed into MatchTeamListBean.
	 */
	public void getMatchTeamList(HashMap<String, String> params,
			final int requestCode, final boolean isUseCache) {
		params.put("api", "competition.teamlist");
		GameApiClient.requestWithCache(params, "MatchListActivity",
				new Response.SuccessListener<String>() {

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestCode);
					}

					@Override
					public void onResponse(String response) {
						final MatchTeamListBean bean = (MatchTeamListBean) parseJsonObject(
								response, MatchTeamListBean.class);
						mIRequestStatusListener.onSuccess(requestCode, bean);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestCode);
					}

				}, isUseCache);
	}
	
	/**
	 * Player list query, parsed into MatchPlayerListBean.
	 */
	public void getMatchPlayerList(HashMap<String, String> params,
			final int requestCode, final boolean isUseCache) {
		params.put("api", "competition.playerlist");
		GameApiClient.requestWithCache(params, "MatchListActivity",
				new Response.SuccessListener<String>() {

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestCode);
					}

					@Override
					public void onResponse(String response) {
						final MatchPlayerListBean bean = (MatchPlayerListBean) parseJsonObject(
								response, MatchPlayerListBean.class);
						mIRequestStatusListener.onSuccess(requestCode, bean);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestCode);
					}

				}, isUseCache);
	}
	
	/**
	 * Single-match detail query; it passes the same tag string as supportMatch rather than the one
	 * the list queries use.
	 */
	public void getMatch(HashMap<String, String> params,
			final int requestCode, final boolean isUseCache) {
		params.put("api", "competition.match");
		GameApiClient.requestWithCache(params, "NewsDetailActivity",
				new Response.SuccessListener<String>() {

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestCode);
					}

					@Override
					public void onResponse(String response) {
						final MatchDetailBean bean = (MatchDetailBean) parseJsonObject(
								response, MatchDetailBean.class);
						mIRequestStatusListener.onSuccess(requestCode, bean);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestCode);
					}

				}, isUseCache);
	}
	

	/**
	 * Sends the support action through postRequest, which takes no cache flag; the reply is parsed
	 * into MatchSupportBean.
	 */
	public void supportMatch(HashMap<String, String> params,final int requestCode) {
		params.put("api", "competition.ding");
		GameApiClient.postRequest(params, "NewsDetailActivity",
				new Response.SuccessListener<String>() {

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestCode);
					}

					@Override
					public void onResponse(String response) {
						final MatchSupportBean bean = (MatchSupportBean) parseJsonObject(
								response, MatchSupportBean.class);
						mIRequestStatusListener.onSuccess(requestCode, bean);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestCode);
					}

				});
	}

}
