/*
 * Lets the user switch the API environment between the codes "0", "1" and "2", which the labels
 * call test, pre-release and formal. A radio choice sets selectedEnvironment, and the change
 * button requires a choice before it opens a confirmation dialog. On confirm, the code is written
 * to the "API_TYPE" preferences, every activity is closed, a relaunch is scheduled for one second
 * later and the app exits. applyServerConfig reads appConfig.json from the assets and picks a
 * server name for the current code.
 */
package com.evvenix.corelib.ui;

import android.app.AlarmManager;
import com.evvenix.support.component.util.FileUtils;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.DataUpdateHelper;
import com.evvenix.bean.Params;
import com.evvenix.common.ServerConfig;
import com.evvenix.corelib.GameApplication;
import com.evvenix.corelib.ResourceIds;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.AppExitHelper;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEnvironmentActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, DialogButtonListener {

	/** 展示当前环境 */
	private TextView currentEnvironmentView;
	/** 当前环境名称 */
	private String environmentName;
	/** 切换的三个选项 */
	private RadioGroup environmentGroup;
	/** 切换的按钮 */
	private TextView changeButton;

	/**
	 * Null until a radio button is checked, which onClick tests before showing the dialog.
	 */
	private String selectedEnvironment;
	private String currentEnvironment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(ResourceIds.StringRes.change_enviroment));
		setContentView(ResourceIds.LayoutRes.activity_change_enviroment);
		setActionBar();

		initViews();

	}

	private void initViews() {
		currentEnvironment = DataUpdateHelper.getApiType();
		changeButton = (TextView) findViewById(ResourceIds.IdRes.change);
		currentEnvironmentView = (TextView) findViewById(ResourceIds.IdRes.current_environment);
		// A code other than "0", "1" or "2" leaves environmentName null, so the label ends in the
		// text "null".
		if ("0".equals(currentEnvironment)) {
			environmentName = getResources().getString(ResourceIds.StringRes.test_enviro);
		} else if ("1".equals(currentEnvironment)) {
			environmentName = getResources().getString(ResourceIds.StringRes.prepare_enviro);
		} else if ("2".equals(currentEnvironment)) {
			environmentName = getResources().getString(ResourceIds.StringRes.formal_enviro);
		}
		currentEnvironmentView.setText(getResources().getString(ResourceIds.StringRes.current_enviro) + environmentName);
		changeButton.setOnClickListener(this);
		environmentGroup = (RadioGroup) findViewById(ResourceIds.IdRes.change_enviro_radiogroup);
		environmentGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
            ActivityUtil.finishActivity(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.IdRes.change) {
			// TextUtils.isEmpty treats null as empty, so this covers the case where nothing has
			// been picked yet.
			if (TextUtils.isEmpty(selectedEnvironment)) {
				ToastUtils.show(this, "请选择切换版本！");
			} else {
				// Only asks for confirmation; the switch itself happens in
				// onPositiveButtonClicked.
				SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
						.setMessage(ResourceIds.StringRes.change_environment_talk)
						.setPositiveButtonText(ResourceIds.StringRes.positive_button)
						.setNegativeButtonText(ResourceIds.StringRes.cancel).show();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button id to the same code used by DataUpdateHelper.getApiType.
		if (checkedId == ResourceIds.IdRes.enviro_id_01) {
			selectedEnvironment = "0";
		} else if (checkedId == ResourceIds.IdRes.enviro_id_02) {
			selectedEnvironment = "1";
		} else if (checkedId == ResourceIds.IdRes.enviro_id_03) {
			selectedEnvironment = "2";
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Params extParams) {
		SharedPreferences.Editor preferences = getSharedPreferences("API_TYPE", MODE_PRIVATE).edit();
		preferences.putString("api_type", selectedEnvironment);
		// commit writes synchronously, so the new code is saved before the activities are torn
		// down below.
		preferences.commit();
		AppExitHelper.exitAll(this);
		// 一秒后重新启动应用
		if (GameApplication.launchActivity != null) {
			Intent intent = new Intent(GameApplication.appContext, GameApplication.launchActivity);
			// FLAG_CANCEL_CURRENT replaces any earlier pending restart, and newer Android versions
			// require FLAG_IMMUTABLE or FLAG_MUTABLE.
			PendingIntent restartIntent = PendingIntent.getActivity(GameApplication.appContext, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager mgr = (AlarmManager) GameApplication.appContext.getSystemService(Context.ALARM_SERVICE);
			// An RTC alarm fires 1000 ms later by wall-clock time and does not wake a sleeping
			// device.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
		}
		BaseActivity.exit();
	}

	/**
	 * Cancelling leaves both the preference and the running app as they are.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode, Params extParams) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params extParams) {

	}

	public void applyServerConfig() {
		String jsonContent = FileUtils.getTextFromAssets(this, "appConfig.json");
		try {
			// optString returns "" for a missing key, so a key absent from the asset passes an
			// empty name on to ServerConfig.
			JSONObject json = new JSONObject(jsonContent);
			String serverName = json.optString("server_name");
			String serverNameTest = json.optString("server_name_test");
			String serverNamePublish = json.optString("server_name_publish");
			// "0" selects server_name_test, "1" selects plain server_name, and "2" selects
			// server_name_publish.
			if ("0".equals(DataUpdateHelper.getApiType())) {
				ServerConfig.setServerName(serverNameTest);
			} else if ("1".equals(DataUpdateHelper.getApiType())) {
				ServerConfig.setServerName(serverName);
			} else if ("2".equals(DataUpdateHelper.getApiType())) {
				ServerConfig.setServerName(serverNamePublish);
			}
			// The toast appears even when the code matched no branch; a JSON parse error skips it
			// and only prints the stack trace.
			ToastUtils.show(this, "切换成功！");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
