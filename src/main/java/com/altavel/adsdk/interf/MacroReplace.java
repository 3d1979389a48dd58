/*
 * Declares URL rewriting for ad tracking links: click screen size and app version, click id, press
 * and release coordinates, timestamps and play time. It also holds the placeholder token constants
 * these methods work with and the integer codes for tracking event kinds.
 */
package com.altavel.adsdk.interf;

public interface MacroReplace {

	public String changeClick_WH(String url, String sw, String sh, String appversion);

	public String replaceClickId(String url, String appid);

	public String replaceClickXY(String url, float dwx, float dwy, float upx,
			float upy);

	public String replaceTMS(String url);

	public String replacePlayMsec(String url, String playMsec);

	public static final String KEY_TMS = "__TMS__"; // 时间戳 秒
	public static final String KEY_TMMS = "__TMMS__"; // 时间戳 毫秒
	public static final String CLICK_ID = "__CLICK_ID__";
	/**
	 * These are the percent-encoded forms of "&sw=" and "&sh=".
	 */
	public static final String CLICK_SW = "%26sw%3D";
	public static final String CLICK_SH = "%26sh%3D";

	public static final String CLICKXY_DX = "IT_CLK_PNT_DOWN_X"; // clickxy_dwx
	public static final String CLICKXY_DY = "IT_CLK_PNT_DOWN_Y"; // clickxy_dwy
	public static final String CLICKXY_UX = "IT_CLK_PNT_UP_X"; // clickxy_upx
	public static final String CLICKXY_UY = "IT_CLK_PNT_UP_Y"; // clickxy_upy

	public static final String CLICKXY_DX_INT = "IT_CLICK_PNT_DOWN_X_I"; // clickxy_dwx
	public static final String CLICKXY_DY_INT = "IT_CLICK_PNT_DOWN_Y_I"; // clickxy_dwy
	public static final String CLICKXY_UX_INT = "IT_CLICK_PNT_UP_X_I"; // clickxy_upx
	public static final String CLICKXY_UY_INT = "IT_CLICK_PNT_UP_Y_I"; // clickxy_upy

	public static final String CLICKXY_DWXY = "__DWXY__";
	public static final String CLICKXY_UPXY = "__UPXY__";
	public static final String KEY_PLAYMSEC = "{_PLAYMSEC_}";

	/**
	 * ACTION_BASE is 1 << 9 = 512, so the codes below run from 523 for SEND_TYPE_IMP up to 534 for
	 * SEND_TYPE_FVT. UNKNOWN takes 533, between DI and FVT, so any new code must avoid 523 to 534.
	 */
	int ACTION_BASE = 1 << 9;
	
	public static final int SEND_TYPE_IMP = ACTION_BASE + 11; //曝光
	public static final int SEND_TYPE_CLICK = ACTION_BASE + 12; //点击
	public static final int SEND_TYPE_VS = ACTION_BASE + 13; //播放开始
	public static final int SEND_TYPE_VI = ACTION_BASE + 14; //播放第一帧
	public static final int SEND_TYPE_VC = ACTION_BASE + 15; //播放完成
	public static final int SEND_TYPE_ENDCARD_VC = ACTION_BASE + 16; //播放完成使用endcard
	public static final int SEND_TYPE_PT = ACTION_BASE + 17; // 播放时间
	public static final int SEND_TYPE_DF = ACTION_BASE + 18; // 下载开始前
	public static final int SEND_TYPE_DA = ACTION_BASE + 19; // 下载完成后
	public static final int SEND_TYPE_DI = ACTION_BASE + 20; // 下载安装完成后
	public static final int SEND_TYPE_FVT = ACTION_BASE + 22; // 第一次加载视频
	public static final int SEND_TYPE_UNKNOWN = ACTION_BASE + 21; //不明事宜，未知类型
}
