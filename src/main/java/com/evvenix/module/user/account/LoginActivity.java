/*
 * Runs the sign-in screen, by account and password or through QQ, Sina Weibo or WeChat, and
 * returns the signed-in user's id and token to the caller. A password login posts to the login DAO
 * (request 100). A third-party login first asks whether the account is bound (103), then either
 * logs in (104) or opens registration (801). Each successful login saves the user, then loads the
 * user's UGC data (102), and only after that does onLoginSuccess finish with RESULT_OK. Every DAO
 * reports back through the single onSuccess/onError pair, which tells the requests apart by these
 * integer request codes.
 */
package com.evvenix.module.user.account;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.PageTracker;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.UserResource;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.ThirdLoginBean;
import com.evvenix.module.user.dao.LoginDao;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareLoginListener;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.ui.BaseActivity;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for its own views, as the share SDK's login callback, and as the
 * result listener for all three DAOs, so every asynchronous reply comes back to this one object.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ShareLoginListener, ApiResultListener {
    /**
     * Log tag, used when a third-party login completes.
     */
    public static final String TAG = "LoginActivity";

    private EditText accountInput;
    private EditText passwordInput;
    private TextView loginBtn;
    private ImageView showPasswordCheck;

    /**
     * Holds the latest UserBean reply. The 100, 101 and 104 branches of onSuccess each overwrite
     * it.
     */
    private UserBean userBean = null;
    /**
     * Starts the platform logins and reports back through onLoginAction. Its cached login info is
     * cleared when the 801 child page is cancelled.
     */
    private ShareManager shareHelper;

    private LoginDao loginDao;

    private ThirdLoginDao thirdLoginDao;
    /**
     * The profile returned by a completed third-party login. checkThirdLogin, userThirdLogin and
     * the 101/103 branches all read it, so it must be set in onLoginAction before any of them
     * runs.
     */
    private ThirdLoginModel thirdLoginModel;

    private UgcDao ugcDao;

    /**
     * Passed back unchanged as the "topicid" result extra. The default "" is replaced by whatever
     * getStringExtra returns, which is null when the extra is absent.
     */
    private String topicId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts each opening of the screen as a "login" analytics event.
        MobclickAgent.onEvent(this, "login");
        setTitle(getString(UserResource.string.login));
        setContentView(UserResource.layout.activity_login);
        setActionBar();

        shareHelper = new ShareManager(this);

        loginDao = new LoginDao(this);
        // The same listener object is set on all three DAOs. That is why onSuccess must switch on
        // the request code rather than on the DAO.
        loginDao.setListener(this);

        thirdLoginDao = new ThirdLoginDao(this);
        thirdLoginDao.setListener(this);

        ugcDao = new UgcDao();
        ugcDao.setListener(this);

        initViews();
        // Reads the topic id before progressDialog is created. The dialog is only built at the end
        // of onCreate, which is why dismissProgress null-checks it.
        if (getIntent() != null) {
            topicId = getIntent().getStringExtra("topicid");
        }
        progressDialog = new LoadingDialog(this);
    }

    /**
     * Shared loading dialog for all request flows. It is shown by attemptLogin, checkThirdLogin
     * and userThirdLogin, and hidden via dismissProgress.
     */
    private LoadingDialog progressDialog;


    private void initViews() {
        accountInput = (EditText) findViewById(UserResource.id.accountInput);
        passwordInput = (EditText) findViewById(UserResource.id.passwordInput);
        loginBtn = (TextView) findViewById(UserResource.id.loginBtn);

        // Both fields share one watcher, so the button state is recomputed whichever field
        // changes.
        accountInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        // The see_wrap container takes the tap, while showPasswordCheck only shows the checked or
        // unchecked icon.
        findViewById(UserResource.id.see_wrap).setOnClickListener(this);
        showPasswordCheck = (ImageView) findViewById(UserResource.id.show_password_check);

        findViewById(UserResource.id.login_find_password).setOnClickListener(this);
        findViewById(UserResource.id.login_qq).setOnClickListener(this);
        findViewById(UserResource.id.login_sina).setOnClickListener(this);
        findViewById(UserResource.id.login_wechat).setOnClickListener(this);
    }

    /**
     * Enables the login button only while both fields are non-empty. The click listener is
     * attached the first time both hold text, so the button has no handler before that. The text
     * colour is set to the same white in both branches.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
                loginBtn.setClickable(false);
                loginBtn.setEnabled(false);
                ThemeManager.setTextColorAttr(getResources().getColor(UserResource.color.tv_white_ffffff),
                        loginBtn);
            } else {
                loginBtn.setClickable(true);
                loginBtn.setEnabled(true);
                loginBtn.setOnClickListener(LoginActivity.this);
                ThemeManager.setTextColorAttr(getResources().getColor(UserResource.color.tv_white_ffffff),
                        loginBtn);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 密码隐藏显示切换
     */
    private void togglePasswordVisibility() {
        // Compares against the bare visible-password variation. The hidden state sets
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, which never equals it, so each tap flips
        // between the two states.
        if (passwordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPasswordCheck.setImageResource(UserResource.drawable.icon_check);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPasswordCheck.setImageResource(UserResource.drawable.icon_uncheck);
        }
        // Puts the cursor back at the end of the password after the input type changes.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    /**
     * Checks that account and password are filled in, then sends the login
     * request. Missing fields are marked with an error instead.
     */
    private void attemptLogin() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Checks the account before the password, so only the first empty field gets an error. The
        // watcher's button gating normally keeps either case from happening.
        if (TextUtils.isEmpty(account)) {
            accountInput.setError("请输入帐号");
        } else if (TextUtils.isEmpty(password)) {
            passwordInput.setError("请输入密码");
        } else {
            progressDialog.show("正在尝试登录中..");
            // Only the result of JsonUtil.encrypt is put into the request; the raw password never
            // goes into the params.
            String pass = JsonUtil.encrypt(password);

            Map<String, String> params = new HashMap<String, String>();
            params.put("params[name]", account);
            params.put("params[pwd]", pass);
            // Request code 100 routes the reply to the first branch of onSuccess.
            loginDao.login(100, params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageResume(this);
        if (accountInput != null) {
            // Hides the soft keyboard each time the screen returns to the foreground.
            AndroidApiUtils.hideInput(this, accountInput);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPagePause(this);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean responseObject) {
        // A null reply returns before any branch runs, so the loading dialog stays as it was.
        if (responseObject == null) {
            return;
        }
        // The outer catch also covers failed casts, such as a reply type that does not match its
        // request code, and hides the dialog.
        try {
            switch (requestCode) {
                case 100:
                    userBean = (UserBean) responseObject;
                    // A missing payload or any code other than the string "200" ends the password
                    // login silently, with only the dialog dismissed.
                    if (userBean.getData() == null || !userBean.getCode().equals("200")) {
                        dismissProgress();
                        return;
                    }
                    // Saves the user before asking for UGC, because the 102 step and
                    // onLoginSuccess read the id and token from the user manager.
                    AppServices.getInstance().getUserManager().saveUser(userBean.getData());
                    loadUserUgc();
                    break;
                case 103:
                    BooleanBean booleanBean = (BooleanBean) responseObject;
                    if (booleanBean != null) {
                        // True means the third-party account is already bound, so the app logs in
                        // with it (104). False sends the user to RegisterActivity with the model
                        // and isThirdLogin set, under request code 801.
                        if (booleanBean.isData()) {// 绑定账号，请求登录
                            userThirdLogin();
                        } else {
                            dismissProgress();
                            Intent intent = new Intent();
                            intent.putExtra("isThirdLogin", true);
                            intent.putExtra("thirdLoginModel", thirdLoginModel);
                            intent.setClass(LoginActivity.this, RegisterActivity.class);
                            ActivityUtil.startActivityForResult(getCurrentActivity(), intent, 801);
                        }
                    }
                    break;
                case 101:
                    try {
                        // Handles replies to requestThirdLogin. A ThirdLoginBean opens
                        // ThirdLoginActivity with nickEnable and the model, under 801. A UserBean
                        // is saved and the UGC load starts. Any other reply shows a server-error
                        // toast.
                        if (responseObject instanceof ThirdLoginBean) {
                            ThirdLoginBean thirdLoginBean = (ThirdLoginBean) responseObject;
                            Bundle bundle = new Bundle();
                            bundle.putInt("nickEnable",
                                    thirdLoginBean.getData().getNickEnable());
                            bundle.putParcelable(KEY_THIRD_LOGIN_MODEL, thirdLoginModel);

                            ActivityUtil.startActivityForResult(LoginActivity.this, ThirdLoginActivity.class, bundle,
                                    801);
                        } else if (responseObject instanceof UserBean) {
                            userBean = (UserBean) responseObject;
                            if (userBean.getData() != null && userBean.getCode().equals("200")) {
                                AppServices.getInstance().getUserManager().saveUser(userBean.getData());
                                loadUserUgc();
                            }
                        } else {
                            dismissProgress();
                            ToastUtils.show(getApplicationContext(),
                                    getString(UserResource.string.SERVER_ERROR));
                        }
                        // Runs on every path of this branch, including after loadUserUgc has been
                        // issued. The 102 request therefore carries on without the dialog.
                        dismissProgress();
                    } catch (Exception e) {
                        dismissProgress();
                        e.printStackTrace();
                    }
                    break;
                case 102:
                    try {
                        // Hides the dialog first, because this is the last network step of every
                        // login flow, whether it succeeds or not.
                        dismissProgress();
                        UserUgcBean bean = (UserUgcBean) responseObject;
                        if (bean.getData() == null || !bean.getCode().equals("200")) {
                            return;
                        }
                        AppServices.getInstance().getUserManager().setUserUgc(bean.getData());
                        // Reached only when the UGC reply has data and code "200"; otherwise the
                        // user stays saved, but the screen stays open.
                        onLoginSuccess();
                    } catch (Exception e) {
                        dismissProgress();
                        e.printStackTrace();
                    }
                    break;
                case 104:
                    try {
                        userBean = (UserBean) responseObject;
                        // Logs in with an already bound third-party account. The success and
                        // failure handling is the same as for the password login (100).
                        if(userBean == null){
                            dismissProgress();
                            return;
                        }
                        if (userBean.getData() != null && userBean.getCode().equals("200")) {
                            AppServices.getInstance().getUserManager().saveUser(userBean.getData());
                            loadUserUgc();
                        }else {
                            dismissProgress();
                        }

                    } catch (Exception e) {
                        dismissProgress();
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Ends a successful login. Push is bound to the user id, the message broadcast is sent, and
     * the id, token and topic id are returned to the caller.
     */
    private void onLoginSuccess() {
        ToastUtils.show(getApplicationContext(), getString(UserResource.string.login_success));
        Intent intent = new Intent();
        // The id and token are read from AppServices before its static instance is cleared a few
        // lines below. Reading them after that would use a different instance.
        intent.putExtra("user_id", AppServices.getInstance().getUserManager().getUserId());
        intent.putExtra("token", AppServices.getInstance().getUserManager().getToken());
        intent.putExtra("topicid", topicId);
        String clientid = AppServices.getInstance().getUserManager().getUserId();
        PushManager.getInstance().initialize(this);
        // The user id doubles as the push client alias.
        PushManager.getInstance().bindAlias(this, clientid);
        AppServices.instance = null;
        sendPushBroadcast();
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    /**
     * Sends a broadcast on the app-specific message action with isUpData=false and getui=true, so
     * receivers can tell this push-related update apart.
     */
    public void sendPushBroadcast() {
        Intent intent = new Intent();
        intent.setAction(AndroidApiUtils.getMessageAction(this));
        intent.putExtra("isUpData", false);
        intent.putExtra("getui", true);
        sendBroadcast(intent);
    }

    @Override
    public void onStart(int requestCode) {

    }

    /**
     * A failure of any request only hides the dialog; no message is shown to the user.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
        dismissProgress();
    }

    /**
     * Requests the signed-in user's UGC with empty params and the tag "LoginActivity". The reply
     * arrives as request code 102.
     */
    private void loadUserUgc() {
        HashMap<String, String> params = new HashMap<String, String>();
        ugcDao.geMyUgc(params, "LoginActivity", 102, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(UserResource.menu.actionbar_menu_login, menu);
        return true;
    }

    /**
     * Returns true for the two items handled here. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Hides the keyboard before closing, so it does not stay open over the previous screen.
        if (id == android.R.id.home) {
            AndroidApiUtils.hideInput(this, accountInput);
            ActivityUtil.finishActivity(this);
        } else if (id == UserResource.id.menu_regist) {
            MobclickAgent.onEvent(this, "login_register");
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, RegisterActivity.class);
            // Uses request code 801, the same as the third-party flows, so onActivityResult
            // handles a finished registration the same way.
            ActivityUtil.startActivityForResult(getCurrentActivity(), intent, 801);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == UserResource.id.loginBtn) {
            // Every login route is blocked with a toast while no network is available. A
            // third-party login never starts offline.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this,
                        getString(UserResource.string.NETWORK_NOT_CONNECTED));
            } else {
                // peekDecorView returns null if the window has no decor yet. The keyboard is then
                // left alone, and the login attempt still goes ahead.
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                attemptLogin();
            }
        } else if (id == UserResource.id.see_wrap) {
            togglePasswordVisibility();
        } else if (id == UserResource.id.login_find_password) {
            ActivityUtil.startActivity(this, GetVertifyCodeActivity.class);
            MobclickAgent.onEvent(this, "login_forgetPassword");
        } else if (id == UserResource.id.login_qq) {
            MobclickAgent.onEvent(this, "thirdLogin_qq");
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this,
                        getString(UserResource.string.NETWORK_NOT_CONNECTED));
            } else {
                shareHelper.login(ShareEnum.PlatformType.QQ);
            }
        } else if (id == UserResource.id.login_sina) {
            MobclickAgent.onEvent(this, "thirdLogin_weibo");
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this,
                        getString(UserResource.string.NETWORK_NOT_CONNECTED));
            } else {
                shareHelper.login(ShareEnum.PlatformType.SINA_WEIBO);
            }
        } else if (id == UserResource.id.login_tencent_weibo) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this,
                        getString(UserResource.string.NETWORK_NOT_CONNECTED));
            }

        } else if (id == UserResource.id.login_wechat) {
            MobclickAgent.onEvent(this, "thirdLogin_weChat");
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this,
                        getString(UserResource.string.NETWORK_NOT_CONNECTED));
            } else {
                shareHelper.login(ShareEnum.PlatformType.WX_FRIEND);
            }
        }
    }

    // 处理从其他页面跳转回来的请求
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 801 is shared by the register page and the third-login page. RESULT_CANCELED cancels
        // the pending share login. RESULT_OK forwards the id and token that the child page stored
        // in the user manager.
        if (801 == requestCode) {
            // Any other result code from 801 leaves the screen open with nothing changed.
            if (resultCode == Activity.RESULT_CANCELED) {
                shareHelper.clearInfo();
            } else if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("user_id", AppServices.getInstance().getUserManager().getUserId());
                intent.putExtra("token", AppServices.getInstance().getUserManager().getToken());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Key under which the model is put into the ThirdLoginActivity bundle. The RegisterActivity
     * intent writes the same text as a literal.
     */
    private static final String KEY_THIRD_LOGIN_MODEL = "thirdLoginModel";

    @Override
    public void onLoginAction(ShareEnum.PlatformType platform, ShareEnum.ActionType type, ThirdLoginModel model) {
        // Each error or cancel shows its own toast and hides the dialog. Only COMPLETE carries on
        // with the login.
        switch (type) {
            case ERROR:
                ToastUtils.show(getApplicationContext(), getString(UserResource.string.share_error_login));
                dismissProgress();
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtils.show(getApplicationContext(), getString(UserResource.string.share_empty_platform));
                dismissProgress();
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtils.show(getApplicationContext(), getString(UserResource.string.share_error_no_wx_client));
                dismissProgress();
                break;
            case ERROR_NO_QZONE_CLIENT:
                ToastUtils.show(getApplicationContext(), getString(UserResource.string.share_error_no_qzone_client));
                dismissProgress();
                break;
            case CANCEL:
                ToastUtils.show(getApplicationContext(), getString(UserResource.string.share_login_cancel));
                dismissProgress();
                break;
            case COMPLETE:
                Log.i(TAG, "OK");
                // A completed login with no profile shows a toast and stops. Since no request was
                // sent, there is no dialog to dismiss.
                if (model == null) {
                    ToastUtils.show(getApplicationContext(), getString(UserResource.string.third_login_empty));
                    return;
                }
                // Stores the profile first, because checkThirdLogin reads the open id, token and
                // platform name from the field.
                thirdLoginModel = model;
                checkThirdLogin();
                break;
        }
    }

    /**
     * 请求第三方登录
     */
    private void requestThirdLogin(ThirdLoginModel result) {
        ToastUtils.show(getApplicationContext(), getString(UserResource.string.share_loging));
        Map<String, String> params = new HashMap<String, String>();
        // Step "1" and the current game are sent together with the third-party identity and
        // nickname. The reply comes back as request code 101.
        params.put("params[step]", "1");
        params.put("params[openid]", result.getOpenId());
        params.put("params[thirdToken]", result.getThirdToken());
        params.put("params[nickname]", result.getNickname());
        params.put("params[thirdName]", result.getThirdName());
        params.put("params[game]", AppServices.getInstance().getGame());
        thirdLoginDao.login(101, params);
    }

    /**
     * 实现第三方登录
     */
    private void userThirdLogin() {
        progressDialog.show("登陆中");
        Map<String, String> params = new HashMap<String, String>();
        // The key here is openId, with a capital I, unlike requestThirdLogin's openid. The reply
        // is request code 104.
        params.put("params[openId]", thirdLoginModel.getOpenId());
        params.put("params[thirdToken]", thirdLoginModel.getThirdToken());
        params.put("params[thirdName]", thirdLoginModel.getThirdName());
        thirdLoginDao.userThirdLogin(104, params);
    }

    // 查询第三方账号是否已绑定
    private void checkThirdLogin() {
        // Sends the same three identity fields as userThirdLogin. The reply (103) decides between
        // logging in and registering.
        progressDialog.show("加载中");
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[openId]", thirdLoginModel.getOpenId());
        params.put("params[thirdToken]", thirdLoginModel.getThirdToken());
        params.put("params[thirdName]", thirdLoginModel.getThirdName());
        thirdLoginDao.isThirdLoginOk(103, params);
    }


    /**
     * Safe to call at any point, even if the dialog is not showing, and it is called on every
     * failure path.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
