/*
 * Holds compile-time constants for the SDK: limits for the video cache, a log tag, and the sizes,
 * colors and hint text used to lay out native video ads.
 */
package com.calbetor;

public class JMobConfig {

	public static final int MAX_CACHE_VIDEO_COUNT = 20;// 最多缓存视频的数量
	/**
	 * 1024 * 1024 * 1024 is 1073741824, which still fits in an int, whose maximum is 2147483647.
	 */
	public static final int MAX_CACHE_VIDEO_SIZE = 1024 * 1024 * 1024;// 缓存视频总大小
	public static final String DEBUG_TAG = "CALBETOR_LOG:";
	public static final int LOGO_SIZE = 66;// 原生logo图片大小
	public static final int VIDEO_NATIVE_TXT_COLOR = 0xFF989899;// 原生视频描述文字颜色
	public static final int VIDEO_NATIVE_TXT_SIZE = 12;// 原生视频描述文字大小
	public static final int VIDEO_NATIVE_TITLE_COLOR = 0xFF656565;// 原生视频标题颜色
	public static final int VIDEO_NATIVE_TITLE_SIZE = 12;// 原生视频标题文字大小
	public static final String VIDEO_NATIVE_ADHINT = "广告";// 原生视频广告hint文字
	public static final int VIDEO_NATIVE_ADHINT_COLOR = 0xFF137DDE;// 原生视频广告hint文字颜色
	public static final int VIDEO_NATIVE_ADHINT_SIZE = 9;// 原生视频广告hint文字大小
	public static final int HINT_BG_COLOR = 0x3E444646;// 原生视频hint背景颜色
	public static final float PLAY_BUTTON_SIZE = 55f;// 原生视频中间播放图标大小
	public static final int SEND_IMP_TIME = 1 ;// 发送最大的发送曝光次数
	
	
	/**
	 * In ARGB the gradient starts at alpha 0x33 over black and ends fully transparent, so the
	 * title band fades out.
	 */
	public static final int FEED_VIDEO_GRADIENT_START_CLOR = 0x33000000;// 原生视频中标题渐变色开始颜色
	public static final int FEED_VIDEO_GRADIENT_END_CLOR = 0x00000000;// 原生视频中标题渐变色结束颜色
	public static final float FEED_VIDEO_TILTE_HEIGHT = 50f;// 原生视频中标题区域的高度
}
