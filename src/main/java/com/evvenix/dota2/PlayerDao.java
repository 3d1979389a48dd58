/*
 * Issues player-related API requests: account search, player info and player data collection. Each
 * method writes its api name into the caller's map, changing it in place, then calls
 * GameApiClient.requestWithCache under its own cache key. The callbacks forward the start, the
 * parsed result or the error to the listener inherited from BaseDao. Each forward is tagged with
 * the caller's requestId, so one listener can serve several requests.
 */
package com.evvenix.dota2;

import android.content.Context;

import com.evvenix.dota2.bean.player.AccountListBean;
import com.evvenix.dota2.bean.player.PlayerBaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class PlayerDao extends BaseDao {

	private Context context;

	public PlayerDao(Context context) {
		this.context = context;
	}

	/**
	 * 搜索选手玩家
	 *
	 * @param map
	 * @param requestId
	 * @param isRefresh
	 */
	public void searchAccount(HashMap<String, String> map, final int requestId,
			boolean isRefresh) {
		// Overwrites any api entry already in the map. The cache key "user.account" differs from
		// the api name, unlike in the other two methods.
		map.put("api", "search.user");
		// isRefresh is forwarded unchanged to requestWithCache.
		GameApiClient.requestWithCache(map, "user.account",
				new RequestCallback.SuccessListener() {

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestId);
					}

					@Override
					public void onResponse(Object response) {
						// The cast assumes requestWithCache delivers the body as a String; any
						// other type throws ClassCastException here.
						String resp = (String) response;
						parseResponse(resp);
					}

					public void parseResponse(String resp) {
						// parseJsonObject comes from BaseDao, and its result is passed to
						// onSuccess unchecked.
						AccountListBean parseJsonObject = parseJsonObject(resp,
								AccountListBean.class);
						mIRequestStatusListener.onSuccess(requestId,
								parseJsonObject);
					}
				}, new RequestCallback.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors skip parsing and go straight to onError with the same requestId.
						mIRequestStatusListener.onError(error, requestId);
					}
				}, isRefresh);
	}

	/**
	 * 选手玩家信息
	 *
	 * @param map
	 */
	public void getPlayerInfo(HashMap<String, String> map,
			final int requestId, boolean isRefresh) {
		map.put("api", "player.info");
		GameApiClient.requestWithCache(map, "player.info",
				new RequestCallback.SuccessListener() {

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestId);
					}

					@Override
					public void onResponse(Object response) {
						String resp = (String) response;
						parseResponse(resp);
					}

					public void parseResponse(String resp) {
						PlayerBaseBean parseJsonObject = parseJsonObject(resp,
								PlayerBaseBean.class);
						mIRequestStatusListener.onSuccess(requestId,
								parseJsonObject);
					}
				}, new RequestCallback.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestId);
					}
				}, isRefresh);
	}

	/**
	 * 采集玩家数据
	 */

	public void collectData(HashMap<String, String> map, final int requestId,
			boolean isRefresh) {
		map.put("api", "collect.data");
		// Parses into PlayerBaseBean, the same type getPlayerInfo uses, but under its own api name
		// and cache key.
		GameApiClient.requestWithCache(map, "collect.data",
				new RequestCallback.SuccessListener() {

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestId);
					}

					@Override
					public void onResponse(Object response) {
						String resp = (String) response;
						parseResponse(resp);
					}

					public void parseResponse(String resp) {
						PlayerBaseBean parseJsonObject = parseJsonObject(resp,
								PlayerBaseBean.class);
						mIRequestStatusListener.onSuccess(requestId, parseJsonObject);
					}
				}, new RequestCallback.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestId);
					}
				}, isRefresh);
	}
}
