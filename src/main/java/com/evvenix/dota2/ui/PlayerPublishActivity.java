/*
 * Lets the user submit an account id for collection and, once the server finds the account,
 * confirms it and opens its detail screen. submit checks the input and the network, then compares
 * the id with the signed-in user's stored game info so the user's own collected account is not
 * sent again. After that it sends a "collect.data" request through LuaDao and shows a loading
 * dialog. The collecting flag blocks further requests until resultLuaData or runLuaDataError
 * clears it. resultLuaData stores the parsed reply in collectResult, which onPositiveButtonClicked
 * later reads when the user confirms the dialog with request code 40.
 */
package com.evvenix.dota2.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.androlua.LuaDao;
import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.bean.Params;
import com.evvenix.common.AppServices;
import com.evvenix.dota2.R;
import com.evvenix.dota2.bean.player.CollectResultBean;
import com.evvenix.dota2.bean.player.GameInfoBean;
import com.evvenix.dota2.util.RequestParamsUtil;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

public class PlayerPublishActivity extends BaseActivity implements View.OnClickListener, ILuaScriptStateListener, DialogButtonListener {
    private EditText publishInput;
    private Button publishButton;

    private LoadingDialog loadingDialog;
    private LuaDao luaDao;
    /**
     * Last parsed collect reply, kept so the confirmation dialog's positive button can build the
     * detail data. Every reply overwrites it, even with null.
     */
    private CollectResultBean.CollectResultMasterBean collectResult;
    /**
     * True from the moment a request is sent until one of the two LuaDao callbacks runs, so
     * repeated taps on the button send only one request.
     */
    private boolean collecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_player_publish);
        getSupportActionBar().setTitle(R.string.account_publish);
        initViews();
        // This activity implements ILuaScriptStateListener, and the callbacks further down receive
        // the outcome of requests made through this LuaDao.
        luaDao = new LuaDao(this, this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so a request still in flight does not leave the dialog attached to a
        // destroyed window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_btn:
                this.submit();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        publishInput = (EditText) findViewById(R.id.publish_input);
        publishButton = (Button) findViewById(R.id.publish_btn);
        publishButton.setOnClickListener(this);
    }

    private void submit() {
        String inputPublish = publishInput.getText().toString();
        // Empty input is ignored with no message, and the collecting flag is left unchanged.
        if (StringUtils.isEmpty(inputPublish)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "当前网络不可用，请检查网络设置");
        } else {
            // The signed-in user's game info is stored as a JSON string. If its data id equals the
            // input, the account is already collected, so a dialog is shown instead of a request.
            GameInfoBean gameInfoBean = JsonUtil
                    .fromJson(AppServices.getInstance().getUserManager().getUser().getGameinfo(),
                            GameInfoBean.class);
            if (gameInfoBean != null && gameInfoBean.getData() != null
                    && inputPublish.equals(gameInfoBean.getData().getId())) {
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setMessage("此账号数据已收录！")
                        .setPositiveButtonText("确定")
                        .show();
                return;
            }
            
            // While a request is pending, further taps do nothing, with no feedback.
            if (!collecting) {
            	collecting = true;
            	HashMap<String, String> requestParams = RequestParamsUtil.buildRequestParams("collect.data");
                // The raw input text is sent as the steam id, untrimmed.
                requestParams.put("params[steam_id]", inputPublish);
                this.luaDao.requestFromLuaUrl(requestParams);
                // Keeps the keyboard hidden while the loading dialog is up.
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                this.loadingDialog.show();
			}
        }
    }

	@Override
	public void resultLuaData(String url, String data) {
		// Cleared before the early returns below, so a new submit works even when the reply is
		// empty or the activity is finishing.
		collecting = false;
		if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // No dialogs are shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
		if (StringUtils.isEmpty(url)) {
            return;
        }
        // The reply JSON is read from the url argument, not from data.
        CollectResultBean collectResultBean = JsonUtil.fromJson(url, CollectResultBean.class);
        collectResult = collectResultBean != null
                ? collectResultBean.getData() : null;
        // This check runs before the steam id check. For example, a reply with get_matchs "false"
        // or missing gets the private-data message even if its steam_id is empty. Only the exact
        // string "true" passes.
        if (collectResult != null && !"true".equals(collectResult.getGet_matchs())) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage("此账号未公开数据，请根据公开数据提示在游戏中公开数据哦！")
                    .setPositiveButtonText("确定")
                    .show();
            return;
        }
        // Reached with a null result, or with get_matchs "true" but no steam id.
        if (collectResult == null || StringUtils.isEmpty(collectResult.getSteam_id())) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
		            .setMessage(R.string.account_not_exist)
		            .setPositiveButtonText("确定")
		            .show();
            return;
        }
        // Fills the hint resource with the account name first and the steam id second.
        String hint = String.format(getString(R.string.account_publish_hint), collectResult.getName(), collectResult.getSteam_id());
        // request code 40 identifies the collect confirmation in onPositiveButtonClicked
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(hint)
                .setNegativeButtonText("取消")
                .setPositiveButtonText("收录").setRequestCode(40)
                .show();
	}
	
	@Override
    public void updateLuaResult(String url) {
    }
	
	@Override
    public void checkLuaUpdateResult(String url, String data) {
    }
	
	@Override
    public void runLuaDataError(String url, String data) {
		// Same reset as the success path, so the user can submit again after a failure.
		collecting = false;
		if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (!isFinishing()) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
		            .setMessage("数据收录失败")
		            .setPositiveButtonText("确定")
		            .show();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        // Only the confirmation dialog with request code 40 acts here. The detail bean is marked
        // as collecting and carries the queue and wait values from the reply, unlike the bean
        // built on the search screen.
        if (requestCode == 40 && collectResult != null) {
            Bundle bundle = new Bundle();
            GameInfoBean.GameInfoMasterBean data = new GameInfoBean.GameInfoMasterBean();
            data.setAvatar(collectResult.getAvatar_url());
            data.setName(collectResult.getName());
            data.setId(collectResult.getSteam_id());
            data.setCollecting(true);
            data.setQueue(collectResult.getQueue());
            data.setWait(collectResult.getWait());
            bundle.putParcelable("player_gameinfo", data);
            ActivityUtil.startActivity(this, PlayerDetailActivity.class, bundle);
        }
    }
    
    /**
     * Cancelling keeps collectResult as it is. It is replaced on the next reply.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {
    }

}
