/*
 * Shows a DOTA2 player's game data through a PlayerDetailFragment and lets the logged-in user bind
 * that game account to their user or unbind it. The player comes from a "player_gameinfo"
 * Parcelable extra when present; otherwise the bound account is read from the game-info JSON
 * stored on the current user, and with neither an empty layout asks the user to search and bind.
 * The right menu button and the confirm dialogs (request code 40 for bind or unbind, 50 for exit)
 * lead to bindAccount, which posts through AccountDao as request 100. On success onSuccess flips
 * bindStatus and stores the posted JSON on the user. A static counter limits how deep instances
 * stack, and sharing uses a screenshot from the fragment.
 */
package com.evvenix.dota2.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.UserBean;
import com.evvenix.common.AppServices;
import com.evvenix.base.FontGradientHelper;
import com.evvenix.dota2.R;
import com.evvenix.dota2.bean.player.GameInfoBean;
import com.evvenix.dota2.bean.player.GameInfoBindBean;
import com.evvenix.dota2.ui.fragment.PlayerDetailFragment;
import com.evvenix.dota2.util.ShareUtil;
import com.evvenix.model.ShareContent;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.user.dao.AccountDao;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * DOTA2游戏信息窗口
 */
public class PlayerDetailActivity extends BaseActivity implements ShareContentProvider,ShareActionListener,ApiResultListener,DialogButtonListener{
	/**
	 * Counts launches made through start(); onDestroy lowers it and keeps it from going below 0.
	 */
	private static volatile int count = 0;

	/**
	 * Request code for the login route started from the bind button; onActivityResult matches on
	 * it.
	 */
	private static int bindRequestCode=203;
	private GameInfoBean gameInfo;
	private AccountDao accountDao;
	private String gameInfoJson;
	/**
	 * The first two launches (count 0 and 1) push a new activity and raise count. From then on
	 * count stays at 2 and the NEW_TASK, CLEAR_TOP and SINGLE_TOP flags are set, so an existing
	 * instance is brought back and gets onNewIntent instead of a new one being stacked.
	 */
	public static void start(Activity act,Bundle params) {
		Intent intent = new Intent(act, PlayerDetailActivity.class);
		if (params != null) {
			intent.putExtras(params);
		}
		if (count <= 1) {
			count++;
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private Button rightMenuButton;
	private View emptyLayout;
	private Button bindButton;
	private TextView emptyText;
	private View rootFragmentView;
	/**
	 * Starts as UNBIND until a stored binding matching the shown player is found.
	 */
	private AccountStatus bindStatus = AccountStatus.UNBIND;
	private ShareManager shareManager;
	private PlayerDetailFragment detailFragment;
	private ShareDispatcher mShareDialog;
	private TopicDao topicDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenAcitonBar();
		setContentView(R.layout.activity_player_detail);
		// initViews must come first because refreshGameInfo uses the empty-state views, the menu
		// button and detailFragment that it sets up.
		initViews();
		refreshGameInfo();
		accountDao=new AccountDao();
		accountDao.setListener(this);
		shareManager = new ShareManager(this);
		// detailFragment was created in initViews, so the fragment gets the share manager here.
		if (detailFragment != null) {
			detailFragment.setShareHelper(shareManager);
		}
		topicDao = new TopicDao(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When a logged-in user now has a bound id but the "not bound" prompt is still showing,
		// for example after binding from the search screen, this screen closes.
		if(AppServices.getInstance().getUserManager().isLogin()){
			GameInfoBean gameInfoBean=this.loadBoundGameInfo();
			if(gameInfoBean!=null&&gameInfoBean.getData()!=null&&!StringUtils.isEmpty(gameInfoBean.getData().getId())){
				if(emptyLayout!=null&&emptyLayout.getVisibility()==View.VISIBLE){
					ActivityUtil.finishActivity(this);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		count--;
		if (count < 0) {
			count = 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the login route returns, the bound state is applied only if the user actually
		// logged in.
		if(requestCode==PlayerDetailActivity.bindRequestCode){
			if(AppServices.getInstance().getUserManager().isLogin()){
				//刷新页面为绑定状态
				applyBoundState();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes refreshGameInfo read the new extras; the fragment is then sent back to
		// its first tab.
		setIntent(intent);
		refreshGameInfo();
		if (detailFragment != null) {
			detailFragment.resetToFirstTab();
		}
	}
	
	private void initViews() {
		rightMenuButton = (Button) findViewById(R.id.right_menu);
		rightMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When bound, this asks before unbinding. When unbound but the user already has
				// another bound account, it asks before replacing that account and names it. Only
				// with no binding at all does it bind at once.
				if(bindStatus==AccountStatus.BINDED){
					SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(PlayerDetailActivity.this, getSupportFragmentManager());
					builder.setMessage("解除绑定后将无法查看该角色战绩信息，请确认是否解除绑定？");
					builder.setNegativeButtonText("取消");
					builder.setPositiveButtonText("确定");
					//requestCode 40-》绑定或解绑  50-》退出
					builder.setRequestCode(40);
					builder.show();
				}else{
					GameInfoBean gameInfoBean=loadBoundGameInfo();
					if(gameInfoBean!=null&&gameInfoBean.getData()!=null&&!StringUtils.isEmpty(gameInfoBean.getData().getId())){
						//1.如果当前显示未绑定，用户已绑定，则点击弹出确认消息框
						String msg=String.format("绑定此账号后，将解除账号%s的绑定，是否确定绑定此账号？",gameInfoBean.getData().getName());
						SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(PlayerDetailActivity.this, getSupportFragmentManager());
						builder.setMessage(msg);
						builder.setNegativeButtonText("取消");
						builder.setPositiveButtonText("确定");
						//requestCode 40-》绑定或解绑  50-》退出
						builder.setRequestCode(40);
						builder.show();
					}else{
						//2.如果当前显示未绑定，用户也未绑定，则点击进行绑定操作
						bindAccount();
					}
					
				}
			}
		});
		TextView title=(TextView)findViewById(R.id.title);
		FontGradientHelper.setFontGradient(title, FontGradientHelper.TYPE_TITLE);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});
		emptyLayout = findViewById(R.id.emtpy_layout);
		emptyText = (TextView) findViewById(R.id.empty_text);
		bindButton = (Button) findViewById(R.id.bind_btn);
		rootFragmentView = findViewById(R.id.root_fragment);
		bindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-in user goes to player search; otherwise the login route opens for a
				// result coded bindRequestCode.
				if(AppServices.getInstance().getUserManager().isLogin()){
					ActivityUtil.startActivity(PlayerDetailActivity.this, PlayerSearchActivity.class);
				}else{
					AppServices.getInstance().getSnsModule().launchAltRouteForResult(PlayerDetailActivity.this, 0, null, PlayerDetailActivity.bindRequestCode);
				}
			}
		});

		FragmentManager fragMgr = getSupportFragmentManager();
		FragmentTransaction tran = fragMgr.beginTransaction();
		detailFragment = new PlayerDetailFragment();
		tran.replace(R.id.root_fragment, detailFragment);
		tran.commit();
	}

	/**
	 * 1.首先从intent中检查是否有Parcelable传值，如果时详情页传递过来,则表示此次为查看
	 * 2.如果为空，则读取本地账号绑定词条，如果有，刷新界面，如果没有，则隐藏数据界面，提醒绑定账号
	 * */
	private void refreshGameInfo(){
		Intent intent=this.getIntent();
		if(intent!=null){
			// With the extra, the passed player is shown and marked bound only if its id equals
			// the stored binding's id, and the fragment reloads with the full extras. Without the
			// extra and with no login, the views are left unchanged.
			GameInfoBean.GameInfoMasterBean dataBean=(GameInfoBean.GameInfoMasterBean) intent.getParcelableExtra("player_gameinfo");
			if(dataBean==null){//对应2
				//进入账号绑定或查询界面，如果用户处于登录状态，则搜索是否绑定账号
				if(AppServices.getInstance().getUserManager().isLogin()){
					applyBoundState();
				}
			}else{
				emptyLayout.setVisibility(View.GONE);
				rootFragmentView.setVisibility(View.VISIBLE);
				rightMenuButton.setVisibility(View.VISIBLE);
				if(gameInfo==null){
					gameInfo=new GameInfoBean();
				}
				gameInfo.setData(dataBean);
				//判断从详情页过来的数据是否已经绑定了账号，如果绑定，则显示“解绑”操作
				GameInfoBean boundedInfoBean=this.loadBoundGameInfo();
				if(boundedInfoBean!=null&&boundedInfoBean.getData()!=null&&boundedInfoBean.getData().getId()!=null&&boundedInfoBean.getData().getId().equals(dataBean.getId())){
					dataBean.setBinded(true);//设置参数为已绑定状态
					updateBindStatus(AccountStatus.BINDED);
				}else{
					updateBindStatus(AccountStatus.UNBIND);
				}
				
				//刷新页面
				if (detailFragment != null) {
					detailFragment.reloadData(intent.getExtras());
				}
			}
		}
	}
	
	/***
	 * 对应2，刷新界面为绑定状态
	 * */
	private void applyBoundState(){
		//刷新页面为绑定状态
		gameInfo=loadBoundGameInfo();
		// gameInfo is replaced by the stored binding. A missing binding or empty id shows the bind
		// prompt; otherwise the data is flagged bound and passed to the fragment under
		// "player_gameinfo".
		if(gameInfo==null||gameInfo.getData()==null||StringUtils.isEmpty(gameInfo.getData().getId())){
			emptyLayout.setVisibility(View.VISIBLE);
			rootFragmentView.setVisibility(View.GONE);
			rightMenuButton.setVisibility(View.GONE);
			emptyText.setText(R.string.account_not_bind_hint);
			bindButton.setText("搜索并绑定账号");
		}else{
			emptyLayout.setVisibility(View.GONE);
			rootFragmentView.setVisibility(View.VISIBLE);
			rightMenuButton.setVisibility(View.VISIBLE);
			updateBindStatus(AccountStatus.BINDED);
			//如果已经进入到查看绑定账户界面
			if (detailFragment != null) {
				Bundle params=new Bundle();
				gameInfo.getData().setBinded(true);
				params.putParcelable("player_gameinfo", gameInfo.getData());
				detailFragment.reloadData(params);
			}
		}
	}
	
	/**
	 * Returns null when there is no current user; otherwise returns the user's stored game-info
	 * JSON parsed as a GameInfoBean.
	 */
	private GameInfoBean loadBoundGameInfo(){
		//从本地读取已绑定账号
		UserBean.UserMasterBean userBean = AppServices.getInstance().getUserManager().getUser();
		GameInfoBean bindedAccount=null;
		if(userBean!=null){
			bindedAccount=JsonUtil.fromJson(userBean.getGameinfo(), GameInfoBean.class);
		}
		return bindedAccount;
	}

	/**
	 * Only the two known states change the button text, which reads unbind when bound and bind
	 * when unbound.
	 */
	private void updateBindStatus(AccountStatus status) {
		bindStatus = status;
		if (bindStatus == AccountStatus.UNBIND) {
			rightMenuButton.setText(R.string.bind);
		} else if (bindStatus == AccountStatus.BINDED) {
			rightMenuButton.setText(R.string.unbind);
		}
	}

	private void bindAccount() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.show(this, "当前网络不可用，请检查网络设置");
		} else {
			GameInfoBean postInfo=null;
			// Unbinding posts an empty GameInfoBean, so the avatar, id and name stay unset.
			// Binding posts the currently shown gameInfo.
			if (bindStatus == AccountStatus.BINDED) {//解除绑定
				postInfo=new GameInfoBean();
			} else if (bindStatus == AccountStatus.UNBIND) {
				postInfo=gameInfo;
			}
			if (postInfo != null) {
				
					GameInfoBindBean bean = new GameInfoBindBean();
					bean.setGame("dota2");
					GameInfoBindBean.GameInfoBindMasterBean data = new GameInfoBindBean.GameInfoBindMasterBean();
					if (postInfo != null && postInfo.getData() != null) {
						data.setAvatar(postInfo.getData().getAvatar());
						data.setId(postInfo.getData().getId());
						data.setName(postInfo.getData().getName());
					}
					bean.setData(data);
					Map<String, String> params = new HashMap<String, String>();
					// The JSON is kept in gameInfoJson so that onSuccess saves exactly what was
					// posted onto the user.
					gameInfoJson=JSON.toJSONString(bean, SerializerFeature.BrowserCompatible);
					params.put("params[gameinfo]", gameInfoJson);
					// Request code 100 is the one onSuccess and onError handle.
					accountDao.saveGameInfo(100, params);
			}
		}
	}

	@Override
	public void onSuccess(int requestCode, BaseBean baseBean) {
		String message = null;
		if (baseBean != null) {
			switch (requestCode) {
			case 100:
				if(baseBean!=null){
					// Only the code "200" counts as success. The message is picked from the status
					// before it flips, then the user's game info is replaced with the posted JSON
					// and saved, so loadBoundGameInfo sees the new binding.
					if(baseBean.getCode()!=null&&baseBean.getCode().equals("200")){
						if (bindStatus == AccountStatus.BINDED) {
							message = "解除绑定成功";
							updateBindStatus(AccountStatus.UNBIND);
						} else if (bindStatus == AccountStatus.UNBIND) {
							message = "绑定成功";
							updateBindStatus(AccountStatus.BINDED);
						}
						ToastUtils.show(this, message);
						//保存至用户数据
						AppServices.getInstance().getUserManager().getUser().setGameinfo(gameInfoJson);
						AppServices.getInstance().getUserManager().saveUser(AppServices.getInstance().getUserManager().getUser());
					}else{
						if (bindStatus == AccountStatus.BINDED) {
							message = "解除绑定失败";
						} else if (bindStatus == AccountStatus.UNBIND) {
							message = "绑定失败";
						}
						ToastUtils.show(this, message);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onStart(int requestCode) {}

	@Override
	public void onError(VolleyError error, int requestCode) {
		String message = null;
		switch (requestCode) {
		case 100:
			if (bindStatus == AccountStatus.BINDED) {
				message = "解除绑定失败";
			} else if (bindStatus == AccountStatus.UNBIND) {
				message = "绑定失败";
			}
			ToastUtils.show(this, message);
			break;

		default:
			break;
		}
	}

	@Override
	public ShareContent getShareContent(ShareEnum.PlatformType platform) {
		ShareContent content = ShareUtil.buildShareModel(this, platform);
		// The screenshot comes from the fragment and is attached only when it is not null.
		Bitmap bmp = detailFragment.captureScreenshot();
		if (bmp != null) {
			content.setImage(bmp);
		}
		return content;
	}

	@Override
	public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
		if (mShareDialog == null) {
			mShareDialog = new ShareDispatcher();
			mShareDialog.setListener(new ShareDispatcher.OnShareListener() {

				@Override
				public void onShare() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("params[type]", "record");
					topicDao.shareReport(params, 0);
				}
			});
		}
		mShareDialog.dispatch(this, actionType, platformType);
	}
	
	@Override
	public void onPositiveButtonClicked(int requestCode, Params params) {
		// For 40, confirming runs bindAccount, which binds or unbinds according to bindStatus. For
		// 50, the positive button ("直接退出") just closes the screen.
		if(requestCode==40){//绑定或解绑
			//执行绑定或解绑操作
			this.bindAccount();
		}else if(requestCode==50){//退出绑定
			//执行退出操作
			ActivityUtil.finishActivity(this);
		}
		
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Params params) {
		// "绑定并退出" starts the bind request and closes the screen right away, without waiting for
		// the response.
		if(requestCode==50){//退出绑定
			//执行绑定并退出操作
			this.bindAccount();
			ActivityUtil.finishActivity(this);
		}
		
	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params params) {}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = true;
		switch (keyCode)
		{
		// Back is routed through confirmExit and always counts as handled; tapping the title does
		// the same.
		case KeyEvent.KEYCODE_BACK:
			confirmExit();
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}
	
	/**
	 * The exit prompt appears only for an unbound player whose data reports isCollecting; every
	 * other case closes at once.
	 */
	private void confirmExit(){
		boolean shouldConfirm = false;
		if (gameInfo != null)
		{
			GameInfoBean.GameInfoMasterBean data = gameInfo.getData();
			if (data != null && data.isCollecting() && bindStatus==AccountStatus.UNBIND)
			{
				shouldConfirm = true;
			}
		}
		if (shouldConfirm)
		{
			SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(PlayerDetailActivity.this, getSupportFragmentManager());
			builder.setMessage("绑定账号退出后再次返回战绩查询可直接看到此账号数据收录情况哦！");
			builder.setNegativeButtonText("绑定并退出");
			builder.setPositiveButtonText("直接退出");
			//requestCode 40-》绑定或解绑  50-》退出
			builder.setRequestCode(50);
			builder.show();
		}
		else
		{
			ActivityUtil.finishActivity(this);
		}
	}

	private enum AccountStatus {
		UNBIND, BINDED;
	}

	
}
