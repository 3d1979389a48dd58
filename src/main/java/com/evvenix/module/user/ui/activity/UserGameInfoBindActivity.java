package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.common.AppServices;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.dao.UserGameInfoDao;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * Binds the user's game role: its name and server, saved as the user's gameinfo (user.savegameinfo)
 * and stored in the user manager. Returns RESULT_OK once saved.
 */
public class UserGameInfoBindActivity extends BaseActivity implements ApiResultListener, View.OnClickListener {

    public static final String TAG = "UserGameInfoBindActivity";
    public static final String REQUEST_TAG = "UserGameInfoBindActivity_save";

    private EditText roleInput;
    private EditText serverInput;
    private String gameInfo;
    private UserGameInfoDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_user_game_info_bind);
        setTitle(R.string.game_bind_tilte);
        roleInput = (EditText) findViewById(R.id.game_info_role);
        serverInput = (EditText) findViewById(R.id.game_info_server);
        findViewById(R.id.submit).setOnClickListener(this);
        UserBean.UserMasterBean user = AppServices.getInstance().getUserManager().getUser();
        if (user != null && !TextUtils.isEmpty(user.getGameinfo())) {
            try {
                JSONObject info = JSON.parseObject(user.getGameinfo());
                roleInput.setText(info.getString("rolename"));
                serverInput.setText(info.getString("service_allname"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dao = new UserGameInfoDao();
        dao.setListener(this);
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(roleInput.getText())) {
            roleInput.setError(getString(R.string.game_bind_nocontent));
            return;
        }
        JSONObject info = new JSONObject();
        info.put("game", AppServices.getInstance().getGame());
        info.put("rolename", roleInput.getText().toString());
        info.put("service_allname", serverInput.getText().toString());
        gameInfo = info.toJSONString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[gameinfo]", gameInfo);
        dao.saveUserGameInfo(100, params);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (result instanceof BooleanBean && ((BooleanBean) result).isData()) {
            UserBean.UserMasterBean user = AppServices.getInstance().getUserManager().getUser();
            if (user != null) {
                user.setGameinfo(gameInfo);
                AppServices.getInstance().getUserManager().saveUser(user);
            }
            ToastUtils.show(this, getString(R.string.game_bind_ok));
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.show(this, getString(R.string.game_bind_failed));
        }
    }

    @Override
    public void onError(VolleyError exception, int requestCode) {
        ToastUtils.show(this, getString(R.string.game_bind_failed));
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
