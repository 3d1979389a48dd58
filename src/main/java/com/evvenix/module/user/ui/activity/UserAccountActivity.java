/*
 * Manages linked accounts: a phone number and QQ Zone and Sina Weibo switches. refreshPhoneBinding
 * either shows the bound phone or opens the verification screen with request 1001, and
 * onActivityResult refreshes the row when that screen returns OK. loadBindStatus asks ShareManager
 * for each platform's status, and updateBindStatus sets each switch's icon, text and click
 * listener from it. Tapping an unbound switch starts a ShareManager login, and the result arrives
 * in onLoginAction, which saves the link and reloads. Tapping a bound switch stores
 * selectedPlatform and asks for confirmation with request 42, which onPositiveButtonClicked uses
 * to clear that platform and reload.
 */
package com.evvenix.module.user.ui.activity;

import android.annotation.TargetApi;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.common.AppServices;
import com.evvenix.bean.Params;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.module.user.R;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.interfaces.ShareLoginListener;
import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountActivity extends BaseActivity implements ShareLoginListener, DialogButtonListener {

    public static final String SAVE_TOKEN_TAG      = "save_token_tag";

    private TextView           phoneText;
    /**
     * Set by UnbindListener before the confirm dialog opens, and read by onPositiveButtonClicked
     * to know which platform to unbind.
     */
    private PlatformType       selectedPlatform;
    private ShareManager       shareHelper;
    private ThirdLoginDao      thirdLoginDao;
    /**
     * Created on each START login action and dismissed on error, empty platform, cancel, or after
     * bind info is saved.
     */
    private LoadingDialog             loadingDialog;

    @Override
    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.account_setting));
        setContentView(R.layout.activity_user_account);
        setActionBar();
        shareHelper = new ShareManager(this);
        thirdLoginDao = new ThirdLoginDao(this);
        refreshPhoneBinding();
        loadBindStatus();
    }

    /**
     * 刷新手机账号绑定信息
     */
    private void refreshPhoneBinding() {
        // Runs on every refresh, including after the phone verification screen returns OK.
        hideUnsupportedBinds();
        phoneText = (TextView) findViewById(R.id.phone_tv);
        // A bound phone is shown formatted, and the row is disabled with its arrow hidden, so it
        // can't be opened again until the number is cleared.
        if (AppServices.getInstance().getUserManager().isLogin() && !TextUtils.isEmpty(AppServices.getInstance().getUserManager().getUser().getPhone())) {
            phoneText.setText(JsonUtil.formatPhone(AppServices.getInstance().getUserManager().getUser().getPhone()));
            findViewById(R.id.phone_setting_arrow).setVisibility(View.GONE);
            findViewById(R.id.personal_phone_setting).setEnabled(false);
        } else {
            findViewById(R.id.personal_phone_setting).setEnabled(true);
            findViewById(R.id.personal_phone_setting).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(UserAccountActivity.this, GetVertifyCodeActivity.class);
                    intent.putExtra("from", "bind");
                    // Request code 1001 is what onActivityResult waits for to refresh this row.
                    ActivityUtil.startActivityForResult(getCurrentActivity(), intent, 1001);
                }
            });
            findViewById(R.id.phone_setting_arrow).setVisibility(View.VISIBLE);
            phoneText.setText(getString(R.string.not_bind_phone));
        }
    }

    /**
     * 隐藏配置中不支持的第三方绑定账号(比如绑定QQ,微博),默认显示
     */
    public void hideUnsupportedBinds() {
        // If the file does not parse as JSON, the exception is caught and both rows stay visible.
        String ucm_config = FileUtils.getTextFromAssets(this, "appConfig.json");
        try {
            JSONObject object = new JSONObject(ucm_config);
            String qzone = object.optString("bind_qzone");
            String sina = object.optString("bind_sinaweibo");
            // optString gives an empty string for a missing key, so a row is hidden only when its
            // value is exactly "hide".
            if ("hide".equals(qzone)) {
                findViewById(R.id.bind_qzone).setVisibility(View.GONE);
            }
            if ("hide".equals(sina)) {
                findViewById(R.id.bind_sina).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载绑定状态
     */
    private void loadBindStatus() {
        PlatformType[] platformList = { PlatformType.Q_ZONE, PlatformType.SINA_WEIBO };
        // The callback is expected to pass lists in the same order and of the same length as
        // platformList, since all three are read with one index.
        shareHelper.checkPlatValid(platformList, new PlatInfoListener() {
            @Override
            public void onPlatInfo(final PlatformType[] platformList, final ArrayList<Boolean> statusList, final ArrayList<String> openIdList) {

                for (int i = 0; i < platformList.length; i++) {
                    updateBindStatus(platformList[i], statusList.get(i).booleanValue(), openIdList.get(i));
                }

            }
        });
    }

    /**
     * 刷新绑定状态
     * 
     * @param type
     *            第三方平台类型
     * @param status
     *            绑定状态
     * @param openId
     *            第三方openId
     */
    private void updateBindStatus(PlatformType type, boolean status, String openId) {
        // QQ绑定
        ImageView qQImageView = (ImageView) AndroidApiUtils.findViewById(this, R.id.bind_qzone_switch);
        // 微博绑定
        ImageView sinaImageView = (ImageView) AndroidApiUtils.findViewById(this, R.id.bind_sina_switch);
        // qq名字
        TextView qQTextView = (TextView) AndroidApiUtils.findViewById(this, R.id.bind_qzone_text);
        // sina名字
        TextView sinaTextView = (TextView) AndroidApiUtils.findViewById(this, R.id.bind_weibo_text);

        // The switch and its label are picked by platform; any other platform type is ignored.
        switch (type) {
        case Q_ZONE:// QQ
            setSwitchIcon(qQImageView, status);
            setBindText(qQTextView, getString(R.string.qzone), openId);
            // The openId is passed as the name argument, so the unbind prompt shows the openId.
            setBindClickListener(qQImageView, status, openId, PlatformType.Q_ZONE);

            break;
        case SINA_WEIBO:// 微博
            setSwitchIcon(sinaImageView, status);
            setBindText(sinaTextView, getString(R.string.sinaweibo), openId);
            setBindClickListener(sinaImageView, status, openId, PlatformType.SINA_WEIBO);
            break;
        default:
            break;
        }

    }

    /**
     * 设置开关状态icon
     */
    private void setSwitchIcon(ImageView switchImageView, boolean status) {
        if (status) {
            switchImageView.setImageResource(R.drawable.user_reply_icon);
        } else {
            switchImageView.setImageResource(R.drawable.user_switch_off);
        }
    }

    /**
     * 设置第三方绑定账号
     */
    private void setBindText(TextView textView, String platformName, String openId) {
        // An empty or null openId shows the platform name, such as the QQ Zone string; otherwise
        // the openId itself is shown.
        if (TextUtils.isEmpty(openId)) {
            textView.setText(platformName);
        } else {
            textView.setText(openId);
        }
    }

    /**
     * 设置开关状态点击事件
     */
    private void setBindClickListener(View imgView, boolean status, String platformName, PlatformType type) {
        // Each status reload sets a new listener and replaces the old one, so after binding or
        // unbinding the same switch does the opposite action.
        if (status) {
            imgView.setOnClickListener(new UnbindListener(platformName, type));
        } else {
            imgView.setOnClickListener(new BindListener(type));
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
        case 42:

            // Clears the saved info only for selectedPlatform, then reloads every switch from
            // ShareManager.
            shareHelper.clearInfo(selectedPlatform);
            loadBindStatus();
            ToastUtils.show(this, getString(R.string.unbind_success));

            break;

        default:
            break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onLoginAction(PlatformType type, ActionType actionType, ThirdLoginModel model) {
        // Only START opens the loading dialog; the error and cancel cases close it.
        switch (actionType) {
        case START:
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            break;
        case ERROR:

            ToastUtils.show(this, getString(R.string.share_error_bind));
            dismissLoadingDialog();
            break;
        case ERROR_EMPYT_PLATFORM:
            ToastUtils.show(this, getString(R.string.share_empty_platform));
            dismissLoadingDialog();
            break;
        case CANCEL:
            dismissLoadingDialog();
            break;
        default:
            break;
        }
        // Bind info is saved whenever a model is delivered, whatever the actionType. The user id,
        // openid, token and third-party name are sent under params[...] keys with request code
        // 100.
        if (model != null) {
            Map<String, String> bindParams = new HashMap<String, String>();
            bindParams.put("params[openid]", model.getOpenId());
            bindParams.put("params[userid]", AppServices.getInstance().getUserManager().getUserId());
            bindParams.put("params[token]", model.getThirdToken());
            bindParams.put("params[thirdName]", model.getThirdName());
            thirdLoginDao.saveBindInfo(100, bindParams);
            loadBindStatus();
            ToastUtils.show(this, getString(R.string.bind_success));
            dismissLoadingDialog();
        }
    }

    /*
     * 关闭加载对话框
     */
    private void dismissLoadingDialog(){
        // Safe to call when no START has happened yet, since the null check covers that case.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    /**
     * QQ，微博绑定监听
     */
    private class BindListener implements OnClickListener {
        private PlatformType platform;

        public BindListener(PlatformType type) {
            platform = type;
        }

        @Override
        public void onClick(View v) {

            // The outcome comes back through onLoginAction, as this activity was registered as the
            // ShareManager listener.
            shareHelper.login(platform);

        }
    }

    /**
     * 解除绑定监听
     */
    private class UnbindListener implements OnClickListener {
        private String       platformName;
        private PlatformType platform;

        private UnbindListener(String name, PlatformType type) {
            platformName = name;
            platform = type;
        }

        @Override
        public void onClick(View v) {
            // Must be set before the dialog opens, because the positive button handler reads it
            // later.
            selectedPlatform = platform;
            SimpleDialogFragment.createBuilder(UserAccountActivity.this, getSupportFragmentManager()).setTitle(R.string.dialog_tip_title).setMessage("是否确定解除 " + platformName + " 绑定").setPositiveButtonText("确定").setNegativeButtonText("取消").setRequestCode(42).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            ActivityUtil.finishActivity(this);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results and request codes other than 1001 are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1001:
                refreshPhoneBinding();
                break;
            default:
                break;
            }

        }
    }
}
