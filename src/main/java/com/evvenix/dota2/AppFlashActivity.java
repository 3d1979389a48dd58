/*
 * Splash screen that starts app-wide services and then opens MainActivity. onCreate does the quick
 * setup on the main thread: the script update check, the video parser rules and user data. It
 * moves asset copying, push setup and the topic label request to a worker thread. That thread ends
 * by posting a delayed message to handler, whose callback starts MainActivity and finishes the
 * splash. PageTracker is told when the page resumes and pauses.
 */
package com.evvenix.dota2;

import android.app.Activity;
import com.evvenix.support.component.util.FileUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.androlua.LuaDao;
import com.androlua.LuaHelper;
import com.androlua.VideoParserManage;
import com.evvenix.corelib.GameApplication;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.PageTracker;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.user.UserDataUpdater;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.dota2.util.RequestParamsUtil;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

public class AppFlashActivity extends Activity {

	/**
	 * Created with the activity on the main thread, so the no-argument Handler binds to the main
	 * looper and handleMessage runs there even though the message is sent from the worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ActivityUtil.startActivity(AppFlashActivity.this, MainActivity.class);
			finish();
		}
	};

	private TopicDao topicDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flash);
		// This block covers only the synchronous setup; exceptions thrown inside the worker thread
		// are not caught here.
		try {
			// 设置程序启动Activity
			GameApplication.launchActivity = AppFlashActivity.class;

			LuaHelper.getInstance().init(this);
			LuaDao luaDao = new LuaDao(null, getApplicationContext());
			luaDao.checkLuaUpdate(RequestParamsUtil.buildRequestParams(null));

			//视频解析规则
			VideoParserManage.getInstance(this).checkLuaVideoParser("");
			// 初始化用户信息
			UserDataUpdater.getInstance().init(GameDataCache.getInstance());
			// 单开线程初始化进程消耗的资源
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 复制资源文件至cache下
					String filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.evvenix.hots/cache/";
					FileUtils.copyAsset(AppFlashActivity.this, "pics", filePath);
					// Must be assigned before updateTopicLabels runs, since that method calls it
					// directly.
					topicDao = new TopicDao(getApplicationContext());
					// 初始化个推服务
					PushManager.getInstance().initialize(getApplicationContext());
					updateTopicLabels();
					// 延迟500ms进入首页
					handler.sendEmptyMessageDelayed(0, 500);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateTopicLabels(){
		HashMap<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("params[alias]", "topic_category");
		topicDao.updateLabelsList(paramsMap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}
}
