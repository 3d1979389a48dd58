/*
 * Wraps the cached API client for the view-template screens: each method sends the caller's
 * params, parses the JSON reply into one bean class and forwards start, success and error events,
 * tagged with requestId, to the listener held by BaseDao. These callbacks use the listener without
 * a null check, so setListener must be called before any request. A parse that yields null is
 * still delivered to onSuccess, so listeners must accept a null bean, as MImagePagerActivity does.
 */
package com.evvenix.viewtemplet.ui;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.bean.AListViewThreeItemHeaderBean;
import com.evvenix.viewtemplet.bean.RingAndImageWallTagDataBean;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.bean.TopicListBean;

import java.util.HashMap;

/**
 * 视图模板相关数据的请求类
 * 
 */
public class ViewTempletDao extends BaseDao {
	private Context mContext;

	public ViewTempletDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取视图模板的壁纸列表
	 * 
	 * @param params
	 *            请求用到的参数
	 * @param requestId
	 *            独立唯一请求 ID
	 * @param isForceUpdate
	 *            是否是强制更新
	 */

	public void getRingOrImageWallList(HashMap<String, String> params, final int requestId, boolean isForceUpdate) {
		// Sends params as given, so the caller must have put the api key; MImagePagerActivity does
		// this in loadMoreImages. The string passed second here is shared with the next three
		// methods.
		GameApiClient.requestWithCache(params, "MImagePagerActivity", new RequestCallback.SuccessListener() {

			@Override
			public void onResponse(Object response) {
				String result = (String) response;
				handleResponse(result);
			}

			public void handleResponse(String result) {
				RingListBean mRingListBean = (RingListBean) BaseDao.parseJsonObject(result, RingListBean.class);
				// A null bean from a failed parse reaches onSuccess, and MImagePagerActivity
				// treats null as the end of the list.
				ViewTempletDao.this.mIRequestStatusListener.onSuccess(requestId, mRingListBean);

			}

			public void onStart() {
				ViewTempletDao.this.mIRequestStatusListener.onStart(requestId);
			}
		}, new RequestCallback.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The error is passed through unchanged, with the same requestId as the success
				// path.
				ViewTempletDao.this.mIRequestStatusListener.onError(error, requestId);
			}
		}, isForceUpdate);
	}

	public void getRingOrImageWallHeaderTag(HashMap<String, String> params, final int requestId, boolean isForceUpdate) {
		// Overwrites any api key already in the caller's map, which is modified in place.
		params.put("api", "supersubject.getheaderbyalias");
		GameApiClient.requestWithCache(params, "MImagePagerActivity", new RequestCallback.SuccessListener() {

			@Override
			public void onResponse(Object response) {
				String result = (String) response;
				handleResponse(result);
			}

			public void handleResponse(String result) {
				// An empty reply is reported as a success with a null bean rather than as an
				// error.
				if (!TextUtils.isEmpty(result)) {
					RingAndImageWallTagDataBean mRingListBean = (RingAndImageWallTagDataBean) BaseDao.parseJsonObject(result, RingAndImageWallTagDataBean.class);
					ViewTempletDao.this.mIRequestStatusListener.onSuccess(requestId, mRingListBean);
				} else {
					ViewTempletDao.this.mIRequestStatusListener.onSuccess(requestId, null);
				}

			}

			public void onStart() {
				ViewTempletDao.this.mIRequestStatusListener.onStart(requestId);
			}
		}, new RequestCallback.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ViewTempletDao.this.mIRequestStatusListener.onError(error, requestId);
			}
		}, isForceUpdate);
	}

	/**
	 * 获取视图模板的 AListViewOneBean
	 * 
	 * @param params
	 *            请求用到的参数
	 * @param requestId
	 *            独立唯一请求 ID
	 * @param isForceUpdate
	 *            是否是强制更新
	 */
	public void getAListViewOneBean(HashMap<String, String> params, final int requestId, boolean isForceUpdate) {
		// As in getRingOrImageWallList, the api key must already be in params.
		GameApiClient.requestWithCache(params, "MImagePagerActivity", new RequestCallback.SuccessListener() {

			@Override
			public void onResponse(Object response) {
				String result = (String) response;
				handleResponse(result);
			}

			public void handleResponse(String result) {
				AListViewOneBean mAListViewOneBean = (AListViewOneBean) BaseDao.parseJsonObject(result, AListViewOneBean.class);
				ViewTempletDao.this.mIRequestStatusListener.onSuccess(requestId, mAListViewOneBean);

			}

			public void onStart() {
				ViewTempletDao.this.mIRequestStatusListener.onStart(requestId);
			}
		}, new RequestCallback.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ViewTempletDao.this.mIRequestStatusListener.onError(error, requestId);
			}
		}, isForceUpdate);
	}

	/**
	 * 获取视图模板的 AListViewThreeBean
	 * 
	 * @param params
	 *            请求用到的参数
	 * @param requestId
	 *            独立唯一请求 ID
	 * @param isForceUpdate
	 *            是否是强制更新
	 */
	public void getAListViewThreeBean(HashMap<String, String> params, final int requestId, boolean isForceUpdate) {

		// The api key must already be in params; the reply is parsed as AListViewThreeBean and
		// passed on even when null.
		GameApiClient.requestWithCache(params, "MImagePagerActivity", new RequestCallback.SuccessListener() {

			@Override
			public void onResponse(Object response) {
				String result = (String) response;
				handleResponse(result);

			}

			public void handleResponse(String result) {
				AListViewThreeBean mAListViewThreeBean = (AListViewThreeBean) BaseDao.parseJsonObject(result, AListViewThreeBean.class);

				ViewTempletDao.this.mIRequestStatusListener.onSuccess(requestId, mAListViewThreeBean);

			}

			public void onStart() {
				ViewTempletDao.this.mIRequestStatusListener.onStart(requestId);
			}

		}, new RequestCallback.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ViewTempletDao.this.mIRequestStatusListener.onError(error, requestId);
			}
		}, isForceUpdate);

	}

	/**
	 * 获取视图模板的 AListViewThreeItemHeaderBean
	 * 
	 * @param params
	 *            请求用到的参数
	 * @param requestId
	 *            独立唯一请求 ID
	 * @param isForceUpdate
	 *            是否是强制更新
	 */
	public void getAListViewThreeHeader(HashMap<String, String> params, final int requestId, boolean isForceUpdate) {

		// Uses its own string as the second argument instead of the one shared by the methods
		// above.
		GameApiClient.requestWithCache(params, "AListViewThree", new RequestCallback.SuccessListener() {

			@Override
			public void onResponse(Object response) {
				String result = (String) response;
				handleResponse(result);

			}

			public void handleResponse(String result) {
				AListViewThreeItemHeaderBean mAListViewThreeBean = (AListViewThreeItemHeaderBean) BaseDao
						.parseJsonObject(result, AListViewThreeItemHeaderBean.class);

				ViewTempletDao.this.mIRequestStatusListener.onSuccess(requestId, mAListViewThreeBean);

			}

			public void onStart() {
				ViewTempletDao.this.mIRequestStatusListener.onStart(requestId);
			}

		}, new RequestCallback.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ViewTempletDao.this.mIRequestStatusListener.onError(error, requestId);
			}
		}, isForceUpdate);

	}

	public void getTopicDaoList(HashMap<String, String> params, final int requestId, boolean isForceUpdate) {
		// Fixes the api key to the topic list, overwriting the caller's value in the same map, and
		// passes album as the second argument.
		params.put("api", "supersubject.list");
		GameApiClient.requestWithCache(params, "album", new RequestCallback.SuccessListener() {

			@Override
			public void onResponse(Object response) {
				String result = (String) response;
				handleResponse(result);
			}

			public void handleResponse(String result) {
				// A parse failure gives null, which is passed to onSuccess unchanged.
				TopicListBean mTopicListBean = (TopicListBean) BaseDao.parseJsonObject(result, TopicListBean.class);
				ViewTempletDao.this.mIRequestStatusListener.onSuccess(requestId, mTopicListBean);

			}

			public void onStart() {
				ViewTempletDao.this.mIRequestStatusListener.onStart(requestId);
			}
		}, new RequestCallback.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ViewTempletDao.this.mIRequestStatusListener.onError(error, requestId);
			}
		}, isForceUpdate);
	}
}
