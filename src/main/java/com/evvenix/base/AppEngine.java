/*
 * Holds the application context and the shared helpers behind a lazily created singleton. init
 * must run with the Application before getApp, getPackageName, getDeviceId, getTopicHelper or
 * getEmotionHelper. Until then those getters return null or throw NullPointerException. The
 * user-info helper is supplied separately through setUserInfo and stays null until that call.
 */
package com.evvenix.base;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * App运行环境
 * 
 */
public class AppEngine {

	private Application mApp;
	private TopicHelper mTopicHelper;
	private UserInfoHelper mUserInfoHelper;
	private EmotionHelper mEmotionHelper;
	private static AppEngine sSelf = null;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static AppEngine getInstance() {
		if (sSelf == null) {
			sSelf = new AppEngine();
		}
		return sSelf;
	}

	private AppEngine() {

	}

	/**
	 * Calling this again replaces both helpers, dropping any emotion bitmaps the old EmotionHelper
	 * had cached.
	 */
	public void init(Application app) {
		mApp = app;
		mTopicHelper = new TopicHelper();
		mEmotionHelper = new EmotionHelper(app);
	}

	/**
	 * 设置用户信息，初始化
	 * @param userInfo
	 */
	public void setUserInfo(UserInfoHelper userInfo) {
		mUserInfoHelper = userInfo;
	}

	public Context getApp() {
		return mApp;
	}

	public String getPackageName() {
		return mApp.getPackageName();
	}

	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) mApp
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public TopicHelper getTopicHelper() {
		return mTopicHelper;
	}

	public UserInfoHelper getUserInfoHelper() {
		return mUserInfoHelper;
	}
	
	public EmotionHelper getEmotionHelper() {
		return mEmotionHelper;
	}
	
}
