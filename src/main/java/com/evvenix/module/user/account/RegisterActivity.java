package com.evvenix.module.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.bean.UserBean;
import com.evvenix.common.ApiConstants;
import com.evvenix.common.AppServices;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

/**
 * Registers an account on a phone verified by code, with a password and a nickname. With the
 * extras "isThirdLogin" and "thirdLoginModel" the account is made for that third-party login.
 * The new user is stored in the user manager and RESULT_OK returned.
 */
public class RegisterActivity extends GetVertifyCodeActivity {

    private ThirdLoginModel thirdLoginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("isThirdLogin", false)) {
            thirdLoginModel = getIntent().getParcelableExtra("thirdLoginModel");
        }
        super.onCreate(savedInstanceState);
        passwordInput.setVisibility(View.VISIBLE);
        nicknameInput.setVisibility(View.VISIBLE);
        if (thirdLoginModel != null) {
            nicknameInput.setText(thirdLoginModel.getNickname());
        }
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.regist);
    }

    @Override
    protected String getCodeApi() {
        return thirdLoginModel != null ? ApiConstants.USER_APPLY_VERIFY_CODE_THIRD_PARTY : ApiConstants.USER_GET_REGIST_CODE;
    }

    @Override
    protected String getSubmitApi() {
        return thirdLoginModel != null ? ApiConstants.USER_REGIST_THIRD_PARTY_INFO : ApiConstants.USER_REGISTER;
    }

    @Override
    protected boolean putSubmitParams(Map<String, String> params) {
        if (TextUtils.isEmpty(nicknameInput.getText())) {
            nicknameInput.setError(getString(R.string.input_nickname));
            return false;
        }
        params.put("params[nickname]", nicknameInput.getText().toString());
        if (thirdLoginModel != null) {
            params.put("params[openId]", thirdLoginModel.getOpenId());
            params.put("params[thirdToken]", thirdLoginModel.getThirdToken());
            params.put("params[thirdName]", thirdLoginModel.getThirdName());
        }
        return super.putSubmitParams(params);
    }

    /** The answer holds the new user, logged in. */
    @Override
    protected void onSubmitted(String response) {
        UserBean bean = BaseDao.parseJsonObject(response, UserBean.class);
        if (bean == null || bean.getData() == null || !"200".equals(bean.getCode())) {
            ToastUtils.show(this, getString(R.string.regist_failed));
            return;
        }
        AppServices.getInstance().getUserManager().saveUser(bean.getData());
        finishOk();
    }
}
