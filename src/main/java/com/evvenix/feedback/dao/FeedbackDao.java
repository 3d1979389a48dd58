/*
 * Issues feedback-related API calls through GameApiClient and reports each outcome to the
 * inherited mIRequestStatusListener. Every callback is tagged with the caller's what code. Each
 * public method writes an api name into the caller's params map, picks a transport (cached
 * request, plain post, or one of two file uploads), and supplies matching success and error
 * listeners. A non-empty response is parsed into a bean specific to that method. An empty or null
 * response is reported as a success carrying null.
 */
package com.evvenix.feedback.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.common.ApiConstants;
import com.evvenix.bean.BaseObjectBean;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.feedback.bean.FeedBackChatListBean;
import com.evvenix.feedback.bean.FeedBackContentBean;
import com.evvenix.feedback.bean.FeedBackListContentBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Note：问题反馈相关的DataProvider
 */
public class FeedbackDao extends BaseDao {

	private Context context;

	public FeedbackDao(Context context) {
		this.context = context;
	}

	/**
	 * Requests the question list. The api key is written into the caller's own map, so reusing one
	 * map across methods leaves it holding the api value of the latest call. isGetCache is passed
	 * unchanged to requestWithCache.
	 */
	public void getQuestionList(HashMap params, String url, final int what, Boolean isGetCache) {
		params.put("api", "feedback.getquestionlist");
		GameApiClient.requestWithCache(params, url, new Response.SuccessListener() {
			@Override
			public void onResponse(Object response) {
				// The response is cast to String, so a success payload of any other type would
				// throw ClassCastException here instead of reaching the listener.
				handleResponse((String) response);
			}

			public void handleResponse(String jsonString) {
				// TextUtils.isEmpty is true for both null and "", so either case skips parsing and
				// the listener gets onSuccess with a null bean. Listeners must null-check rather
				// than expect onError for an empty reply.
				if (!TextUtils.isEmpty(jsonString)) {
					FeedBackContentBean parseJsonObject = (FeedBackContentBean) parseJsonObject(jsonString, FeedBackContentBean.class);
					mIRequestStatusListener.onSuccess(what, parseJsonObject);
				} else {
					mIRequestStatusListener.onSuccess(what, null);
				}
			};

			@Override
			public void onStart() {
				// Forwarded so the listener can react under the same what code before any result
				// or error arrives.
				mIRequestStatusListener.onStart(what);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Failures reach the listener with the error first and what second, the reverse of
				// the onSuccess argument order.
				mIRequestStatusListener.onError(volleyError, what);
			}
		}, isGetCache);
	}

	/**
	 * Uploads file under the given key with api set to attachment.add. The reply is read as a
	 * generic BaseObjectBean.
	 */
	public void addAttachment(final int what, File file, Map<String, String> params, String key) {
		params.put("api", "attachment.add");
		GameApiClient.uploadFile(new Response.SuccessListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String jsonString) {
				if (!TextUtils.isEmpty(jsonString)) {
					BaseObjectBean parseJsonObject = (BaseObjectBean) parseJsonObject(jsonString, BaseObjectBean.class);
					mIRequestStatusListener.onSuccess(what, parseJsonObject);
				} else {
					mIRequestStatusListener.onSuccess(what, null);
				}
			};

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(what);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mIRequestStatusListener.onError(volleyError, what);
			}
		}, file, params, key);
	}

	/**
	 * Follows the same flow as addAttachment but goes through uploadFileWithVersion, which also
	 * receives ApiConstants.chatUrlBackup as its final argument. The reply is parsed into
	 * UpLoadPicBean.
	 */
	public void uploadFileWithAttachment(final int what, File file, Map<String, String> params, String key) {
		params.put("api", "file.uploadwithattachment");
		GameApiClient.uploadFileWithVersion(new Response.SuccessListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String jsonString) {
				if (!TextUtils.isEmpty(jsonString)) {
					UpLoadPicBean parseJsonObject = (UpLoadPicBean) parseJsonObject(jsonString, UpLoadPicBean.class);
					mIRequestStatusListener.onSuccess(what, parseJsonObject);
				} else {
					mIRequestStatusListener.onSuccess(what, null);
				}
			};

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(what);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mIRequestStatusListener.onError(volleyError, what);
			}
		}, file, params, key, ApiConstants.chatUrlBackup);
	}

	/**
	 * Sends a feedback entry through the cached request path and parses the reply into
	 * BooleanBean.
	 */
	public void addUserFeedback(HashMap params, String url, final int what, Boolean isGetCache) {
		params.put("api", "feedback.adduserfeedback");
		GameApiClient.requestWithCache(params, url, new Response.SuccessListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String jsonString) {
				if (!TextUtils.isEmpty(jsonString)) {
					BooleanBean parseJsonObject = (BooleanBean) parseJsonObject(jsonString, BooleanBean.class);
					mIRequestStatusListener.onSuccess(what, parseJsonObject);
				} else {
					mIRequestStatusListener.onSuccess(what, null);
				}
			};

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(what);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mIRequestStatusListener.onError(volleyError, what);
			}
		}, isGetCache);

	}

	/**
	 * Fetches with api feedback.getuserfeedbacklist and parses the reply into
	 * FeedBackListContentBean.
	 */
	public void getUserFeedbackList(HashMap params, String url, final int what, Boolean isGetCache) {
		params.put("api", "feedback.getuserfeedbacklist");
		GameApiClient.requestWithCache(params, url, new Response.SuccessListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String jsonString) {
				if (!TextUtils.isEmpty(jsonString)) {
					FeedBackListContentBean parseJsonObject = (FeedBackListContentBean) parseJsonObject(jsonString, FeedBackListContentBean.class);
					mIRequestStatusListener.onSuccess(what, parseJsonObject);
				} else {
					mIRequestStatusListener.onSuccess(what, null);
				}
			};

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(what);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mIRequestStatusListener.onError(volleyError, what);
			}
		}, isGetCache);
	}

	/**
	 * Fetches with api feedback.getuserfeedbackpost and parses the reply into
	 * FeedBackChatListBean.
	 */
	public void getUserFeedbackPost(HashMap params, String url, final int what, Boolean isGetCache) {
		params.put("api", "feedback.getuserfeedbackpost");
		GameApiClient.requestWithCache(params, url, new Response.SuccessListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String jsonString) {
				if (!TextUtils.isEmpty(jsonString)) {
					FeedBackChatListBean parseJsonObject = (FeedBackChatListBean) parseJsonObject(jsonString, FeedBackChatListBean.class);
					mIRequestStatusListener.onSuccess(what, parseJsonObject);
				} else {
					mIRequestStatusListener.onSuccess(what, null);
				}
			};

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(what);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mIRequestStatusListener.onError(volleyError, what);
			}
		}, isGetCache);
	}

	// feedback.adduserfeedbackpost
	public void addUserFeedbackPost(HashMap params, String url, final int what) {
		params.put("api", "feedback.adduserfeedbackpost");
		// Unlike the other non-upload methods, this one has no isGetCache parameter and calls
		// postRequest instead of requestWithCache.
		GameApiClient.postRequest(params, url, new Response.SuccessListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String jsonString) {
				if (!TextUtils.isEmpty(jsonString)) {
					BooleanBean parseJsonObject = (BooleanBean) parseJsonObject(jsonString, BooleanBean.class);
					mIRequestStatusListener.onSuccess(what, parseJsonObject);
				} else {
					mIRequestStatusListener.onSuccess(what, null);
				}
			};

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(what);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mIRequestStatusListener.onError(volleyError, what);
			}
		});

	}
}
