package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.common.AppServices;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.dao.UserInfoDao;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * The logged-in user's own info: avatar, nickname and signature. Saving sends a changed nickname
 * (useritem.changenickname) and a changed signature (user.setuserinfo); each accepted change is
 * stored in the user manager.
 */
public class UserInfoActivity extends BaseActivity implements ApiResultListener {

    private static final int REQUEST_NICKNAME = 100;
    private static final int REQUEST_SIGNATURE = 101;

    private UserInfoDao userInfoDao;
    private EditText nicknameInput;
    private EditText signatureInput;
    private UserBean.UserMasterBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_user_info);
        setTitle(R.string.user_info_title);
        nicknameInput = (EditText) findViewById(R.id.user_info_nickname);
        signatureInput = (EditText) findViewById(R.id.user_info_signature);
        user = AppServices.getInstance().getUserManager().getUser();
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getAvatar(),
                    (ImageView) findViewById(R.id.user_info_avatar), AppConstants.AVATAR_OPTIONS);
            nicknameInput.setText(user.getNickname());
            signatureInput.setText(user.getSignature());
        }
        userInfoDao = new UserInfoDao();
        userInfoDao.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.user_info_save, 0, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtil.finishActivity(this);
            return true;
        } else if (item.getItemId() == R.id.user_info_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        if (user == null) {
            return;
        }
        String nickname = nicknameInput.getText().toString().trim();
        String signature = signatureInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            nicknameInput.setError(getString(R.string.input_nickname));
            return;
        }
        if (!nickname.equals(user.getNickname())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[nickname]", nickname);
            userInfoDao.changeNickname(params, REQUEST_NICKNAME);
        }
        if (!signature.equals(user.getSignature() == null ? "" : user.getSignature())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[signature]", signature);
            userInfoDao.setUserInfo(REQUEST_SIGNATURE, params, "UserInfoActivity");
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        boolean ok = result != null && (result instanceof BooleanBean ? ((BooleanBean) result).isData()
                : "200".equals(result.getCode()));
        if (ok && requestCode == REQUEST_NICKNAME) {
            user.setNickname(nicknameInput.getText().toString().trim());
        } else if (ok) {
            user.setSignature(signatureInput.getText().toString().trim());
        }
        if (ok) {
            AppServices.getInstance().getUserManager().saveUser(user);
        }
        ToastUtils.show(this, getString(ok ? R.string.save_success : R.string.save_failed));
    }

    @Override
    public void onError(VolleyError exception, int requestCode) {
        ToastUtils.show(this, getString(R.string.save_failed));
    }
}
