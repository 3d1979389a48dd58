package com.altavel.adsdk.net;

public interface ParseInfo {
	/**
	 * 子线程中执行
	 * 
	 * @param data
	 *            从后台载到的will be parsed data
	 */
	public Object parseInBackgroud(Object data);
}
