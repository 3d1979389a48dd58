package com.evvenix.module.user.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.common.ApiConstants;
import com.evvenix.common.AppServices;
import com.evvenix.module.user.R;
import com.evvenix.module.user.account.widget.TimeCount;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A phone verified by a code sent to it: finding a lost password (a new one is set with the
 * code), or with the extra "from" = "bind" binding the phone to the logged-in account. Returns
 * RESULT_OK when done.
 */
public class GetVertifyCodeActivity extends BaseActivity implements View.OnClickListener,
        TimeCount.TimeCountListener {

    protected EditText phoneInput;
    protected EditText codeInput;
    protected EditText passwordInput;
    protected EditText nicknameInput;
    private TextView codeButton;
    private LoadingDialog loadingDialog;
    private boolean bindPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_get_vertify_code);
        bindPhone = "bind".equals(getIntent().getStringExtra("from"));
        phoneInput = (EditText) findViewById(R.id.phone_input);
        codeInput = (EditText) findViewById(R.id.code_input);
        passwordInput = (EditText) findViewById(R.id.password_input);
        nicknameInput = (EditText) findViewById(R.id.nickname_input);
        codeButton = (TextView) findViewById(R.id.get_code);
        codeButton.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        setTitle(getPageTitle());
        passwordInput.setVisibility(bindPhone ? View.GONE : View.VISIBLE);
        nicknameInput.setVisibility(View.GONE);
    }

    protected String getPageTitle() {
        return getString(bindPhone ? R.string.bind_phone : R.string.find_password);
    }

    protected String getCodeApi() {
        return bindPhone ? ApiConstants.USER_GET_BIND_PHONE_CODE : ApiConstants.USER_FIND_PASSWORD;
    }

    protected String getSubmitApi() {
        return bindPhone ? ApiConstants.USER_BIND_PHONE : ApiConstants.USER_RESET_PSW_BY_CODE;
    }

    /** Puts the form into the submit request; false (with the field marked) when a field is missing. */
    protected boolean putSubmitParams(Map<String, String> params) {
        if (TextUtils.isEmpty(codeInput.getText())) {
            codeInput.setError(getString(R.string.input_code));
            return false;
        }
        params.put("params[code]", codeInput.getText().toString());
        if (passwordInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(passwordInput.getText())) {
                passwordInput.setError(getString(R.string.input_password));
                return false;
            }
            params.put("params[pwd]", JsonUtil.encrypt(passwordInput.getText().toString()));
        }
        return true;
    }

    /** The submit answer: true when the phone is bound or the password is reset. */
    protected void onSubmitted(String response) {
        BooleanBean bean = BaseDao.parseJsonObject(response, BooleanBean.class);
        if (bean == null || !bean.isData()) {
            ToastUtils.show(this, getString(R.string.verify_failed));
            return;
        }
        if (bindPhone) {
            UserBean.UserMasterBean user = AppServices.getInstance().getUserManager().getUser();
            if (user != null) {
                user.setPhone(phoneInput.getText().toString());
                AppServices.getInstance().getUserManager().saveUser(user);
            }
        }
        finishOk();
    }

    protected void finishOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        String phone = phoneInput.getText().toString();
        if (phone.length() != 11) {
            phoneInput.setError(getString(R.string.input_phone));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[phone]", phone);
        if (v.getId() == R.id.get_code) {
            codeButton.setEnabled(false);
            request(getCodeApi(), params, false);
        } else if (putSubmitParams(params)) {
            request(getSubmitApi(), params, true);
        }
    }

    private void request(String api, Map<String, String> params, final boolean submit) {
        params.put("api", api);
        GameApiClient.postUserRequest(params, "GetVertifyCodeActivity", new RequestCallback.SuccessListener<String>() {
            @Override
            public void onStart() {
                loadingDialog.show(getString(R.string.loading));
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                if (submit) {
                    onSubmitted(response);
                    return;
                }
                BaseBean bean = BaseDao.parseJsonObject(response, BaseBean.class);
                if (bean != null && "200".equals(bean.getCode())) {
                    TimeCount timer = TimeCount.getmTimeCount(60000, 1000);
                    timer.setTimeCountListener(GetVertifyCodeActivity.this);
                    timer.start();
                } else {
                    codeButton.setEnabled(true);
                    ToastUtils.show(GetVertifyCodeActivity.this, getString(R.string.verify_failed));
                }
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                codeButton.setEnabled(true);
                ToastUtils.show(GetVertifyCodeActivity.this, getString(R.string.SERVER_ERROR));
            }
        });
    }

    @Override
    public void CountOnTick(long millisUntilFinished) {
        codeButton.setEnabled(false);
        codeButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void CountOnFinish() {
        codeButton.setEnabled(true);
        codeButton.setText(R.string.get_code);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtil.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        TimeCount.getmTimeCount(60000, 1000).setTimeCountListener(null);
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
