package com.evvenix.module.user.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.common.AppServices;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes an account from a third-party login that has none yet. The third-party nickname is offered;
 * when the server said it is taken (extra "nickEnable" not 1), or the user changes it, it is checked
 * first. The new user is stored in the user manager and RESULT_OK returned.
 */
public class ThirdLoginActivity extends BaseActivity implements View.OnClickListener, ApiResultListener {

    private static final int REQUEST_CHECK_NICKNAME = 100;
    private static final int REQUEST_REGIST = 101;

    private ThirdLoginModel thirdLoginModel;
    private int nickEnable;
    private EditText nicknameInput;
    private ThirdLoginDao thirdLoginDao;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_third_login);
        setTitle(R.string.third_login_title);
        thirdLoginModel = getIntent().getParcelableExtra("thirdLoginModel");
        nickEnable = getIntent().getIntExtra("nickEnable", 0);
        nicknameInput = (EditText) findViewById(R.id.nickname_input);
        if (thirdLoginModel != null) {
            nicknameInput.setText(thirdLoginModel.getNickname());
        }
        findViewById(R.id.submit).setOnClickListener(this);
        thirdLoginDao = new ThirdLoginDao(this);
        thirdLoginDao.setListener(this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        String nickname = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            nicknameInput.setError(getString(R.string.input_nickname));
        } else if (thirdLoginModel == null) {
            ToastUtils.show(this, getString(R.string.third_login_empty));
        } else if (nickEnable == 1 && nickname.equals(thirdLoginModel.getNickname())) {
            regist(nickname);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[nickname]", nickname);
            thirdLoginDao.nickNmaeThirdLogin(REQUEST_CHECK_NICKNAME, params);
        }
    }

    private void regist(String nickname) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[nickname]", nickname);
        params.put("params[openId]", thirdLoginModel.getOpenId());
        params.put("params[thirdToken]", thirdLoginModel.getThirdToken());
        params.put("params[thirdName]", thirdLoginModel.getThirdName());
        params.put("params[game]", AppServices.getInstance().getGame());
        thirdLoginDao.useThirdInfoRegist(REQUEST_REGIST, params);
    }

    @Override
    public void onStart(int requestCode) {
        loadingDialog.show(getString(R.string.loading));
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        loadingDialog.dismiss();
        if (requestCode == REQUEST_CHECK_NICKNAME) {
            if (result instanceof BooleanBean && ((BooleanBean) result).isData()) {
                regist(nicknameInput.getText().toString().trim());
            } else {
                nicknameInput.setError(getString(R.string.nickname_taken));
            }
        } else if (result instanceof UserBean && ((UserBean) result).getData() != null
                && "200".equals(result.getCode())) {
            AppServices.getInstance().getUserManager().saveUser(((UserBean) result).getData());
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            ToastUtils.show(this, getString(R.string.regist_failed));
        }
    }

    @Override
    public void onError(VolleyError exception, int requestCode) {
        loadingDialog.dismiss();
        ToastUtils.show(this, getString(R.string.SERVER_ERROR));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtil.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
