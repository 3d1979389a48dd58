package com.valretix.adx.listener;

/**
 * Server点位请求监听
 *
 */
public interface AdxConfigRequestListener {


	/**
	 * 获取广告配置成功
	 *
	 * @param config 广告配置
	 *
	 */
	public void onFinished(String config);

	/**
	 * 获取广告配置失败
	 *
	 * @param errorCode 错误码
	 * @param msg 错误信息描述
	 */
	public void onError(int errorCode,String msg);
}
