/*
 * Sends message-centre requests (message group list, ignore, truncation, announcement list and
 * notification list) and reports each outcome to the listener inherited from BaseDao under the
 * caller's requestCode. Every method first writes its API name into the caller's map under "api".
 * The list queries go through requestWithCache with the caller's flag, while ignore and truncate
 * go out as POSTs. The notification list also stores the raw response text through the user info
 * helper, and truncation results carry the caller's list position back on the result bean.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.MessageListBean;
import com.evvenix.module.sns.topic.bean.CommentResultBean;
import com.evvenix.module.sns.topic.bean.TopicTipListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class MessageDao extends BaseDao{

	private Context mContext;
	
	public MessageDao(Context context) {
		mContext = context;
	}
	
	public void getMessageList(HashMap<String, String> params,final int requestCode,boolean isUseCache) {
		params.put("api", "messagegroup.list");
		GameApiClient.requestWithCache(params, "MessageFragment", new Response.SuccessListener<String>() {

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				MessageListBean messageListBean = (MessageListBean) parseJsonObject(response, MessageListBean.class);
				mIRequestStatusListener.onSuccess(requestCode, messageListBean);
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
			
		}, isUseCache);
	}
	
	/**
	 * Despite its name, this posts the messagegroup.ignore action and returns a CommentResultBean,
	 * not a list of messages.
	 */
	public void getIgnoreMessages(HashMap<String, String> params,final int requestCode) {
		params.put("api", "messagegroup.ignore");
		GameApiClient.postRequest(params, "MessageFragment", new Response.SuccessListener<String>() {

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				CommentResultBean baseBean = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
				mIRequestStatusListener.onSuccess(requestCode, baseBean);
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
			
		});
	}
	
	public void delMessages(HashMap<String, String> params,final int requestCode,final int pos,final String type) {
		// Only the exact string "notification" selects notification.truncate; any other type, null
		// included, truncates announcements.
		if("notification".equals(type)) {
			params.put("api", "notification.truncate");
		}else {
			params.put("api", "announcement.truncate");
		}
		
		GameApiClient.postRequest(params, "MessageFragment", new Response.SuccessListener<String>() {

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				CommentResultBean baseBean = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
				// pos is stored on the result so listeners receive it alongside the reply; when
				// parsing yields null, onSuccess still runs with null.
				if(baseBean != null) {
					baseBean.setParams(pos);
				}
				mIRequestStatusListener.onSuccess(requestCode, baseBean);
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
			
		});
	}
	
	/**
	 * Announcement list, parsed into the same MessageListBean type as the message group list.
	 */
	public void getAssistantMessages(HashMap<String, String> params,final int requestCode,boolean isUseCache) {
		params.put("api", "announcement.list");
		GameApiClient.requestWithCache(params, "MessageFragment", new Response.SuccessListener<String>() {

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				MessageListBean messageListBean = (MessageListBean) parseJsonObject(response, MessageListBean.class);
				mIRequestStatusListener.onSuccess(requestCode, messageListBean);
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
			
		}, isUseCache);
	}
	
	public void getTopicListTipMessages(HashMap<String, String> params,final int requestCode,boolean isUseCache) {
		params.put("api", "notification.list");
		GameApiClient.requestWithCache(params, "MessageFragment", new Response.SuccessListener<String>() {

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				// The raw text is saved under TOPIC_TIP_CACHE_KEY before parsing, so it is kept
				// even if parsing then fails; an empty response leaves the previously saved text
				// untouched.
				if (!TextUtils.isEmpty(response)) {
					AppEngine.getInstance().getUserInfoHelper().setExtraInfo(GlobalDefine.TOPIC_TIP_CACHE_KEY, response);
				}
				TopicTipListBean topicTipListBean = (TopicTipListBean) parseJsonObject(response, TopicTipListBean.class);
				mIRequestStatusListener.onSuccess(requestCode, topicTipListBean);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors skip the stored copy, so the last successful response stays saved.
				mIRequestStatusListener.onError(error, requestCode);
			}
			
		}, isUseCache);
	}
}
