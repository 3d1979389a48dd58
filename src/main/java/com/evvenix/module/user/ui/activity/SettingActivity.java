/*
 * Drives the settings screen: it shows each option row, runs the action for a tapped row and
 * reapplies theme colours. initViews shows or hides rows based on login state, UCM config flags,
 * the user's privilege value and the data-update switch. onClick dispatches on the tapped view id.
 * Logout and cache clearing first show a confirmation dialog, with request codes 48 and 42, and
 * the work runs in onPositiveButtonClicked. Cache deletion runs on a worker thread, which posts
 * message 1 to handler; handler shows a toast and dismisses the progress dialog. Leaving through
 * back or home returns RESULT_OK only when a user is logged in.
 */
package com.evvenix.module.user.ui.activity;

import android.annotation.TargetApi;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvenix.database.NetCacheDBTask;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.bean.Params;
import com.evvenix.DataUpdateHelper;
import com.evvenix.AppConstants;
import com.evvenix.network.NetworkSetting;
import com.evvenix.feedback.ui.activity.FeedBackActivity;
import com.evvenix.PageTracker;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserDataUpdater;
import com.evvenix.share.ShareManager;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements OnClickListener, DialogButtonListener {

    private TextView          versionText;
    /**
     * Assigned only when data update is enabled, so it stays null otherwise; the update callback
     * checks for that.
     */
    private TextView          dataVersionText;
    private TextView          clearCacheText;
    /**
     * Created each time the clear-cache dialog is confirmed, and dismissed by handler when
     * cleaning ends or by onDestroy.
     */
    private ProgressDialog    progressDialog;
    /**
     * Static, so the 1000 ms guard in clearCache also covers later instances of this activity
     * within the same process.
     */
    public static long        lastClearTime;                 // 防止重复点击

    private View              nightModeArrow;
    private View              saveNetworkArrow;
    View                      personalInfoView;
    View                      accountSettingView;
    View                      blackListView;
    View                      nightModeView;
    View                      saveNetworkView;
    View                      clearCacheView;
    View                      feedbackView;
    View                      dataUpdateView;
    View                      updateView;
    View                      inviteView;
    View                      aboutView;
    View                      changeEnvirView;
    View                      showUcmConfigView;
    View                      showOtherConfigView;
    TextView                  logoutView;

    @Override
    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_setting));
        setContentView(R.layout.activity_setting);
        setActionBar();
        initViews();
        // Only the exact value "0" hides the night mode row; any other value, including a missing
        // key, keeps it.
        if ("0".equals(UcmManager.getInstance().getConfig("f_daynight_switch"))) {
            nightModeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Keeps the soft keyboard hidden when the user comes back to this screen from another
        // activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onDestroy() {
        // progressDialog消失
        if (progressDialog != null) {
            // Closes the dialog if the activity is destroyed while cleaning is still running.
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {
        logoutView = (TextView) findViewById(R.id.logout);
        // When logged out, the personal settings block and the logout button are hidden. The
        // logout click listener is still set below, and onClick checks login again.
        if (!AppServices.getInstance().getUserManager().isLogin()) {
            // 如果没有登录隐藏掉'退出登录'和'基本设置'
            findViewById(R.id.personal_setting).setVisibility(View.GONE);
            logoutView.setVisibility(View.GONE);
        }
        logoutView.setOnClickListener(this);
        personalInfoView = findViewById(R.id.personal_info_setting);
        personalInfoView.setOnClickListener(this);
        // 账号绑定
        accountSettingView = findViewById(R.id.account_setting);
        accountSettingView.setOnClickListener(this);
        blackListView = findViewById(R.id.black_list_setting);
        blackListView.setOnClickListener(this);
        nightModeView = findViewById(R.id.night_modle_setting);
        nightModeView.setOnClickListener(this);
        saveNetworkView = findViewById(R.id.save_network_setting);
        saveNetworkView.setOnClickListener(this);
        // 清除缓存
        clearCacheView = findViewById(R.id.clear_cache);
        clearCacheView.setOnClickListener(this);
        // 反馈意见
        feedbackView = findViewById(R.id.feedback);
        feedbackView.setOnClickListener(this);
        // 数据更新
        dataUpdateView = findViewById(R.id.data_update);
        // 更新
        updateView = findViewById(R.id.update);
        updateView.setOnClickListener(this);
        // 关于
        aboutView = findViewById(R.id.about);
        aboutView.setOnClickListener(this);
        nightModeArrow = findViewById(R.id.night_modle_setting_arrow);
        nightModeArrow.setSelected(ThemeManager.isNightMode());
        saveNetworkArrow = findViewById(R.id.save_network_setting_arrow);
        saveNetworkArrow.setSelected(NetworkSetting.isNetworkEnabled(this, false));
        // 邀请码
        inviteView = findViewById(R.id.invite_layout);
        inviteView.setOnClickListener(this);
        // As with the night mode switch, only "0" hides the invite row.
        inviteView.setVisibility("0".equals(UcmManager.getInstance().getConfig("f_config_user_invite")) ? View.GONE : View.VISIBLE);
        changeEnvirView = findViewById(R.id.changeEnvir);
        showUcmConfigView = findViewById(R.id.showUcmConfig);
        showOtherConfigView = findViewById(R.id.showOtherConfig);
        changeEnvirView.setOnClickListener(this);
        showUcmConfigView.setOnClickListener(this);
        showOtherConfigView.setOnClickListener(this);
        // Only privilege "1" shows the three environment and config rows. Otherwise they are
        // hidden only when changeEnvirView is visible, so their starting visibility from the
        // layout decides whether this branch changes anything.
        if (AppServices.getInstance().getUserManager().getUser() != null && "1".equals(AppServices.getInstance().getUserManager().getUser().getPrivilege())) {
            changeEnvirView.setVisibility(View.VISIBLE);
            showUcmConfigView.setVisibility(View.VISIBLE);
            showOtherConfigView.setVisibility(View.VISIBLE);
        } else {
            if (changeEnvirView.getVisibility() == View.VISIBLE) {
                changeEnvirView.setVisibility(View.GONE);
                showUcmConfigView.setVisibility(View.GONE);
                showOtherConfigView.setVisibility(View.GONE);
            }
        }
        // When data update is off, the row is hidden and never gets a click listener, and
        // dataVersionText stays null.
        if (DataUpdateHelper.isDataUpdateEnabled()) {
            dataVersionText = (TextView) findViewById(R.id.data_version);
            dataVersionText.setText("当前版本" + AndroidApiUtils.getDataVersion(this));
            dataUpdateView.setOnClickListener(this);
        } else {
            dataUpdateView.setVisibility(View.GONE);
        }

        versionText = (TextView) findViewById(R.id.version);
        versionText.setText("v" + AndroidApiUtils.getVersionName(this));
        clearCacheText = (TextView) findViewById(R.id.clear_cache_tv);
        // With a cache size of zero, the text keeps its layout default. Otherwise it shows the
        // formatted sum from getCacheSize, which walks the cache folders twice here.
        if (getCacheSize() != 0) {
            clearCacheText.setText(AndroidApiUtils.formatFileSize(getCacheSize()));
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one row id. An id that matches no branch does nothing.
        int i = v.getId();
        if (i == R.id.logout) {
            // Asks for confirmation with request code 48; onPositiveButtonClicked performs the
            // logout.
            if (AppServices.getInstance().getUserManager().isLogin()) {
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.dialog_tip_title).setMessage("确定要退出登录吗？").setPositiveButtonText("确定").setNegativeButtonText("取消").setRequestCode(48).show();
            }

        } else if (i == R.id.personal_info_setting) {

            MobclickAgent.onEvent(this, "setting_userIofo");
            ActivityUtil.startActivity(this, UserInfoActivity.class);

        } else if (i == R.id.account_setting) {

            MobclickAgent.onEvent(this, "setting_bind");
            ActivityUtil.startActivity(this, UserAccountActivity.class);

        } else if (i == R.id.black_list_setting) {

            MobclickAgent.onEvent(this, "setting_black_list");
            // Route 8 of the SNS module opens the block list.
            AppServices.getInstance().getSnsModule().launchRoute(this, 8, null);

        } else if (i == R.id.feedback) {

            MobclickAgent.onEvent(this, "setting_feedback");
            ActivityUtil.startActivity(this, FeedBackActivity.class);

        } else if (i == R.id.about) {

            MobclickAgent.onEvent(this, "setting_about");
            // Page 0 opens the about page; changeEnvir uses page 2, invite uses 3, and both config
            // rows use 4.
            AppServices.getInstance().getUserManager().gotoExternalPage(this, 0, null);

        } else if (i == R.id.clear_cache) {
            MobclickAgent.onEvent(this, "setting_clean");
            clearCache();

        } else if (i == R.id.update) {
            PageTracker.checkUpdate(this);

        } else if (i == R.id.changeEnvir) {
            AppServices.getInstance().getUserManager().gotoExternalPage(this, 2, null);
        } else if (i == R.id.showUcmConfig) {
            Bundle bundle = new Bundle();

            // extra_config_type tells page 4 which config set to show: 0 for this row and 1 for
            // showOtherConfig.
            bundle.putInt("extra_config_type", 0);
            AppServices.getInstance().getUserManager().gotoExternalPage(this, 4, bundle);
        } else if (i == R.id.showOtherConfig) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_config_type", 1);
            AppServices.getInstance().getUserManager().gotoExternalPage(this, 4, bundle);
        } else if (i == R.id.invite_layout) {
            if (AppServices.getInstance().getUserManager().isLogin()) {
                AppServices.getInstance().getUserManager().gotoExternalPage(this, 3, null);
            } else {
                // A logged-out user is sent to the SNS module's alternate route with request code
                // 801 instead of the invite page.
                AppServices.getInstance().getSnsModule().launchAltRouteForResult(this, 0, null, 801);
            }

        } else if (i == R.id.data_update) {
            // 更新手游数据
            UserDataUpdater.checkDataUpdate(this, new UserDataUpdater.UpdateCallback() {

                @Override
                public boolean onAppVersionTooLow() {
                    ToastUtils.show(SettingActivity.this, "软件版本过低，请升级软件");
                    return true;
                }

                @Override
                public boolean onCheckStart() {
                    return false;
                }

                @Override
                public boolean onUpdateSuccess() {
                    if (dataVersionText != null) {
                        dataVersionText.setText("(当前版本" + AndroidApiUtils.getDataVersion(SettingActivity.this) + ")");
                    }
                    ToastUtils.show(SettingActivity.this, "数据更新成功");
                    return true;
                }

                @Override
                public boolean onUpdateFailed() {
                    ToastUtils.showLong(SettingActivity.this, "数据更新失败");
                    return true;
                }

                @Override
                public boolean onLatestVersion() {
                    ToastUtils.show(SettingActivity.this, "已经是最新数据版本");
                    return true;
                }
            });
        } else if (R.id.night_modle_setting == i) {

            // Saves the opposite of the current mode, then calls the base notifyThemeChange.
            ThemeManager.setNightMode(this, !ThemeManager.isNightMode());
            notifyThemeChange();

        } else if (R.id.save_network_setting == i) {

            // toggleEnabled returns the new state, and the arrow's selected state is set to match
            // it.
            boolean enabled = NetworkSetting.toggleEnabled(this);
            saveNetworkArrow.setSelected(enabled);

        }
    }

    // 清除缓存
    public void clearCache() {
        long timeGap = System.currentTimeMillis();
        // A click counts only when more than 1000 ms have passed since the last counted one. For
        // example, counted at 5000, a click at 5800 (gap 800) is ignored, and one at 6100 (gap
        // 1100) is counted and stored.
        if (timeGap - lastClearTime > 1000) {
            lastClearTime = timeGap;
            // Decides by comparing the formatted size with the string "0". Any other text opens
            // the confirm dialog with request code 42; "0" shows the no-cache toast.
            if (!AndroidApiUtils.formatFileSize(getCacheSize()).equals("0")) {
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.dialog_tip_title).setMessage("确定要清理缓存(" + AndroidApiUtils.formatFileSize(getCacheSize()) + ")吗?").setPositiveButtonText("确定").setNegativeButtonText("取消").setRequestCode(42).show();
            } else {
                ToastUtils.show(this, getResources().getString(R.string.no_cache));
            }
        }

    }

    /**
     * Created along with the activity and with no Looper passed in, so messages run on the thread
     * that built the activity, where the dialog and toast are handled. Only what == 1, sent by the
     * cleaning thread, has any effect.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                ToastUtils.show(getApplicationContext(), "清理成功");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Adds up the sizes of three cache folders and the netcache.db file. For example, folders of 2
     * MB, 3 MB and 0 MB plus a 1 MB database give 6 MB.
     */
    private long getCacheSize() {
        long size = 0;
        size += FileUtils.getDirSize(AppConstants.CACHE_PATH);
        size += FileUtils.getDirSize(AppConstants.IMAGE_CACHE_PATH);
        size += FileUtils.getDirSize(AppConstants.DOWNLOAD_PATH);
        // 数据库的缓存
        size += FileUtils.getFileSize(AppConstants.DATABASE_PATH + "netcache.db");
        return size;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        if (requestCode == 48) {
            // The push alias is unbound using the user id read before logout() runs.
            PushManager.getInstance().unBindAlias(this, AppServices.getInstance().getUserManager().getUserId(), true); // 不管是否成功都进行
            AppServices.getInstance().getUserManager().logout();
            new ShareManager(this).clearInfo();
            // The static field is cleared before getInstance is called again on the next line, so
            // onReset is called on whatever getInstance returns after the clear.
            AppServices.instance = null;
            AppServices.getInstance().getSnsModule().onReset();
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == 42) {
            // The cache label is blanked at once. The cancel-proof spinner then stays up until
            // handler gets message 1.
            clearCacheText.setText("");
            progressDialog = new ProgressDialog(this, R.style.clear_progress_dialog);
            progressDialog.setMessage("清理中...");
            progressDialog.setCancelable(false);// 点击其他区域，反应没有
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Removes cache files, then the network cache database, off the UI thread, and
                    // only then posts message 1.
                    FileUtils.clearCache(SettingActivity.this);
                    NetCacheDBTask.clearCache(SettingActivity.this);
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Both the home button and the back key end with RESULT_OK when a user is logged in;
            // otherwise no result is set before finishing.
            if (AppServices.getInstance().getUserManager().isLogin()) {
                setResult(RESULT_OK);
            }
            ActivityUtil.finishActivity(this);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppServices.getInstance().getUserManager().isLogin()) {
                setResult(RESULT_OK);
            }
            ActivityUtil.finishActivity(this);
            // Returning true handles the back key here, so the framework's default back handling
            // does not run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();

        // Reapplies the theme's colours to the root, the item backgrounds, the labels and tips,
        // the divider lines and the logout button, so the screen switches theme while still open.
        ThemeManager.setBackgroundAttr(R.attr.b_3,findViewById(R.id.root_view_rl));

        // 刷新箭头
        nightModeArrow.setSelected(ThemeManager.isNightMode());
        // 背景色
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, personalInfoView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, accountSettingView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, blackListView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, nightModeView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, clearCacheView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, feedbackView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, dataUpdateView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, updateView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, inviteView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, aboutView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, saveNetworkView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, changeEnvirView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, showUcmConfigView);
        ThemeManager.setBackgroundAttrFallback(R.attr.global_corner_item_middle_selector, showOtherConfigView);
        // 文字
        int color = ThemeManager.resolveColorFromAttr(this, R.attr.t_3);
        // share_label is recoloured here, though initViews never looks it up.
        ThemeManager.setTextColorRes((TextView) findViewById(R.id.personal_info_label), color);
        ThemeManager.setTextColorRes((TextView) findViewById(R.id.account_setting_label), color);
        ThemeManager.setTextColorRes((TextView) findViewById(R.id.black_list_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.night_modle_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.save_network_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.clear_cache_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.feedback_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.data_update_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.update_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.invite_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.about_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.share_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.changeEnvir_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.showUcmConfig_label), color);
		ThemeManager.setTextColorRes((TextView) findViewById(R.id.showOtherConfig_label), color);
        // Tip text resolves the same t_3 attribute that was used for the labels.
        int color2 = ThemeManager.resolveColorFromAttr(this, R.attr.t_3);
        ThemeManager.setTextColorRes((TextView) findViewById(R.id.personal_info_tip), color2);
        ThemeManager.setTextColorRes((TextView) findViewById(R.id.account_setting_tip), color2);
        ThemeManager.setTextColorRes((TextView) findViewById(R.id.clear_cache_tv), color2);
        ThemeManager.setTextColorRes((TextView) findViewById(R.id.data_version), color2);
        ThemeManager.setTextColorRes((TextView) findViewById(R.id.version), color2);
        // 分割线
        int lineColor = ThemeManager.resolveColorFromAttr(this, R.attr.l_2);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div1), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div2), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div3), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div4), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div5), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div6), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div7), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div8), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div9), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div10), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div11), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div12), lineColor);
        ThemeManager.setBackgroundColorRes(findViewById(R.id.div13), lineColor);
        // 按钮背景
        ThemeManager.setBackgroundAttr(R.attr.t_4, logoutView);
        ThemeManager.setBackgroundAttrFallback(R.attr.bt1_normal, logoutView);
    }
}
