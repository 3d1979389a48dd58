/*
 * Carries one queued HTTP task: its id, method, URL, POST body, and callbacks for background
 * parsing and the final result or error.
 */
package com.altavel.adsdk.net;

import org.apache.http.entity.StringEntity;

/**
 * 任务实体，描述任务所需要传送数据
 * 
 */
public class TaskEntity {
	
	/**
	 * HttpUtil's GET adders set REQUEST_GET; its POST adders set REQUEST_POST along with a
	 * StringEntity.
	 */
	public static final int REQUEST_POST = 1;
	public static final int REQUEST_GET = 2;
	
	public int taskId; //任务id,标示任务
	public int requestType;
	public String postParams;
	public ErrorMsg errorMsg; //错误出现时网络或者其他组件返回错误信息
	public StringEntity params; //params实体内容需传入
	public String baseUrl; //访问的url
	public Object entityObject = null; //传递object对象给之后callback
	public Object outObject; //将entityObject再回传出去
	public ParseInfo parseInfo = null; //子线程中的执行回调，将数据reparse一次，适用于耗时的解析任务
	public OnResultListener resultCallBack; //执行完成后的回调
	public String u_appid;//媒体id一对多情况的额外字段

	
	/**
	 * 执行执行的结果回调
	 */
	public interface OnResultListener {
		void onResult(Object result);
		void onError(Object error);
	}
}
