/*
 * Builds and drives the signed-in user's profile page: a header with avatar and counters, a points
 * row, a game-binding card, and entries that open other screens. onCreate creates three DAOs that
 * report back to this fragment, and sets up one shared click listener. onCreateView then inflates
 * the views and, when logged in, starts cached loads followed by network loads. Each result comes
 * back through onSuccess or onError, keyed by request codes 100 to 106, which clear the matching
 * loading flag and fill the views. onResume and onActivityResult start the same loads again
 * through refreshUserData and refreshGameBind. Remote config switches decide which sections are
 * shown.
 */
package com.evvenix.module.user.ui.fragment;

import android.app.Activity;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.user.UserResource.attr;
import com.evvenix.module.user.UserResource.drawable;
import com.evvenix.module.user.UserResource.id;
import com.evvenix.module.user.UserResource.layout;
import com.evvenix.module.user.data.UserDataProvider;
import com.evvenix.module.user.bean.CoinsBean;
import com.evvenix.bean.CurrencyNameBean;
import com.evvenix.bean.GameBindBean;
import com.evvenix.bean.GameBindInfoBean;
import com.evvenix.module.user.bean.GameMouldBean;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.bean.UserVideoLiveBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.module.user.dao.TaskDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.module.user.dao.UserFocusRoomDao;
import com.evvenix.module.user.templet.data.TempletLoader;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.activity.UserTaskActivity;
import com.evvenix.report.IconLoader;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

/**
 * Acts as the single ApiResultListener for every DAO it creates, so the integer passed with each
 * request is the only way onSuccess and onError can tell the responses apart.
 */
public class UserFragment extends BaseFragment implements ApiResultListener {
	public static final String TAG = "UserFragment";

	/**
	 * Passed when opening the task screen; the other request codes (112, 801, 802, 803) appear as
	 * literals at their call sites and in onActivityResult.
	 */
	private static final int REQUEST_CODE_USER_TASK = 204;

	private RelativeLayout loginHeaderLayout;

	private RelativeLayout unloginHeaderLayout;

	private RelativeLayout gameBindWrapper; // 游戏绑定 布局的 外层 布局

	/** 未绑定游戏时显示的绑定入口 */
	private RelativeLayout gameBindLayout;

	/** 游戏绑定成功显示信息 */
	private RelativeLayout gameBindInfoLayout;

	/** 视频直播 */
	private RelativeLayout videoLiveLayout;

	private TextView loginText;

	private TextView followsLabel;

	private TextView fansLabel;

	private TextView gameBindLeftText; // 游戏绑定的字

	private TextView gameBindRightText;

	private TextView followsCount;

	private TextView fansCount;

	private ImageView avatarImage;

	private ImageView avatarFrameImage; // 自定义头像框

	private ImageView vipFlagImage;

	private View sexWrap; // sex bg

	private ImageView sexImage;

	private TextView ageText;

	private TextView nicknameText;

	private TextView commentCountText;

	private TextView favCountText;

	private TextView videoCountText; // download num

	private TextView videoLiveCountText; // 视频直播数量

	private View scoreLayout; // 积分layout

	private TextView scoreTitleText;

	private TextView scoreContentText; // 积分 数量

	private TextView scoreHelpText; // 积分 ？

	private View taskLayout; // 任务

	private TextView taskCountText; // 任务 数量

	private View guessLayout; // 竞猜的view

	private TextView guessCountText;

	private Activity hostActivity;

	private View.OnClickListener onClickListener;

	/**
	 * Set by showUserInfo and by the code-106 response, and null when logged out. The follows,
	 * fans, favourites, comments, avatar and header clicks do nothing while it is null.
	 */
	private UserBean.UserMasterBean userMaster;

	private UgcDao ugcDao;

	private GameBindDao gameBindDao;

	private TaskDao taskDao;

	/**
	 * Stays 0 until the first onResume. It lets the first resume skip the refresh and also skips
	 * resumes that come within 3 seconds of the previous one.
	 */
	private long lastResumeTime;

	/**
	 * Each loading flag is set just before its request and cleared in onSuccess or onError for the
	 * matching code; while a flag is true, repeat calls to that loader are ignored.
	 */
	private boolean loadingUserInfo;

	private boolean loadingUgc;

	/**
	 * pendingGameBindJump is set after a login started from the game-bind entry (code 112) and is
	 * consumed by the next code-105 response, which then either opens the bound game or opens the
	 * bind screen.
	 */
	private boolean loadingCoins, loadingGameBind, pendingGameBindJump;

	/**
	 * Holds the data array of the last non-empty bind response; only its first element is
	 * displayed.
	 */
	private JSONArray gameBindArray;

	/**
	 * Read once in onCreate. When it is null or has no data, a non-empty bind response still shows
	 * the unbound entry instead of the info card.
	 */
	private GameBindBean gameBindBean;

	private ImageView gameBindIcon;

	// 游戏绑定 成功 游戏 各项显示内容设置
	private TextView gameBindNickname, gameBindLevel, gameBindServerArea, gameBindCareer, gameBindDuelLevel;

	private GameMouldBean gameMouldBean;

	/**
	 * Stays null until a code-102 response arrives; loadCoins asks for the currency names only
	 * while it is null.
	 */
	private CurrencyNameBean currencyNameBean;

	View userBg, userDiv1, userDiv2, userDiv3, userDiv4, userDiv5, userDiv6, userDiv7, userDiv8, userDiv9, userDiv10;

	TextView commentLabel, favLabel, videoLabel, videoLiveLabel, taskLabel, guessLabel;

	/**
	 * Runs before onCreateView, so the DAOs and onClickListener already exist when initViews
	 * attaches the listener to the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();
		ugcDao = new UgcDao();
		ugcDao.setListener(this);
		gameBindDao = new GameBindDao();
		gameBindDao.setListener(this);
		taskDao = new TaskDao(getActivity());
		taskDao.setListener(this);
		// 取得mould数据
		gameBindBean = UserDataProvider.getGameBindBean();
		gameMouldBean = UserDataProvider.getGameMouldBean();
		initListener();
	}

	/**
	 * The request is sent only when no bind load is in flight and the "f_game_bind" switch is on;
	 * the reply arrives as code 105. isCache selects the stored copy instead of the network.
	 */
	private void loadGameBind(boolean isCache) {
		// 游戏绑定
		if (!loadingGameBind && UcmManager.getInstance().getBoolConfig("f_game_bind")) {
			loadingGameBind = true;
			HashMap<String, String> argsBound = new HashMap<String, String>();
			gameBindDao.getGameBindData(argsBound, TAG, 105, isCache);
		}
	}

	/**
	 * When logged in, cached copies are asked for first, then fresh data if the network is up; the
	 * video-live count is fetched only online and only with its switch on. When logged out,
	 * passing null makes showUserInfo show the logged-out state.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(layout.fragment_user_new, container, false);
		initViews(view);
		if (AppServices.getInstance().getUserManager().isLogin()) {
			unloginHeaderLayout.setVisibility(View.GONE);
			loginHeaderLayout.setVisibility(View.VISIBLE);
			loadUserInfo(true);
			loadUgc(true);
			loadGameBind(true);
			loadCoins();
			if (NetworkUtils.isNetworkAvailable(hostActivity)) {
				loadUserInfo(false);
				loadUgc(false);
				loadGameBind(false);
				if (UcmManager.getInstance().getBoolConfig("f_config_video_live_switch")) {
					loadVideoLiveCount(false);
				}
			}

		} else {
			showUserInfo((UserBean.UserMasterBean) null);
		}
		return view;
	}

	/**
	 * Sends an empty argument map; the reply arrives as code 106.
	 */
	private void loadUserInfo(boolean isCache) {
		// 用户信息
		if (!loadingUserInfo) {
			loadingUserInfo = true;
			HashMap<String, String> argsUserInfo = new HashMap<String, String>();
			ugcDao.geMyUserInfo(argsUserInfo, TAG, 106, isCache);
		}

	}

	/**
	 * Sends an empty argument map; the reply with comment and favourite counts arrives as code
	 * 100.
	 */
	private void loadUgc(boolean isCache) {
		if (!loadingUgc) {
			loadingUgc = true;
			HashMap<String, String> args = new HashMap<String, String>();
			ugcDao.geMyUgc(args, TAG, 100, isCache);
		}
	}

	/**
	 * Creates a new DAO for each call and has no loading flag, so overlapping calls each send
	 * their own request; the reply arrives as code 103.
	 */
	private void loadVideoLiveCount(boolean isCache) {
		UserFocusRoomDao dao = new UserFocusRoomDao();
		dao.setListener(this);
		dao.getFocusRoomNum(103, TAG, isCache);
	}

	/**
	 * The points row is shown only when "g_config_integral_switch" is exactly "1"; any other
	 * value, including null, hides it and sends nothing. The balance request (code 104) carries
	 * the current user id and token.
	 */
	private void loadCoins() {
		if ("1".equals(UcmManager.getInstance().getConfig("g_config_integral_switch"))) {
			scoreLayout.setVisibility(View.VISIBLE);
			if (!loadingCoins) {
				loadingCoins = true;
				HashMap<String, String> argsInfo = new HashMap<String, String>();
				argsInfo.put("userId", AppServices.getInstance().getUserManager().getUserId());
				argsInfo.put("userToken", AppServices.getInstance().getUserManager().getToken());
				taskDao.getCoinsInfo(argsInfo, 104);
				if (currencyNameBean == null) {
					HashMap<String, String> argsName = new HashMap<String, String>();
					taskDao.getCoinsName(argsName, 102);
				}
			}

		} else {
			scoreLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view the other methods use, so it must run before any loader callback or
	 * applyTheme touches a field. The score, task and guess rows show only when their config value
	 * equals "1".
	 */
	private void initViews(View view) {
		gameBindWrapper = (RelativeLayout) view.findViewById(id.game_bind_warpper);
		if (UcmManager.getInstance().getBoolConfig("f_game_bind")) {
			// The wrapper is only ever made visible here; with the switch off it keeps whatever
			// visibility the layout gives it.
			gameBindWrapper.setVisibility(View.VISIBLE);
		}

		loginHeaderLayout = (RelativeLayout) view.findViewById(id.login_header_layout);
		unloginHeaderLayout = (RelativeLayout) view.findViewById(id.unlogin_header_layout);
		gameBindLayout = (RelativeLayout) view.findViewById(id.game_bind_layout);
		gameBindInfoLayout = (RelativeLayout) view.findViewById(id.game_bindinfo_layout);
		gameBindIcon = (ImageView) view.findViewById(id.gamebind_icon);
		gameBindNickname = (TextView) view.findViewById(id.gamebind_nickname);
		gameBindLevel = (TextView) view.findViewById(id.gamebind_level);
		gameBindServerArea = (TextView) view.findViewById(id.gamebind_serverarea);
		gameBindCareer = (TextView) view.findViewById(id.gamebind_career);
		gameBindDuelLevel = (TextView) view.findViewById(id.gamebind_duellevel);

		gameBindLeftText = (TextView) view.findViewById(id.game_bind_left);
		gameBindRightText = (TextView) view.findViewById(id.game_bind_right);
		fansCount = (TextView) view.findViewById(id.user_fans);
		followsCount = (TextView) view.findViewById(id.user_follows);
		avatarImage = (ImageView) view.findViewById(id.avatar_user);
		vipFlagImage = (ImageView) AndroidApiUtils.findViewById(view, id.img_user_vip_flag);
		avatarFrameImage = (ImageView) view.findViewById(id.avatar_frame);
		sexWrap = view.findViewById(id.sex_wrap);
		sexImage = (ImageView) view.findViewById(id.user_sex);
		ageText = (TextView) view.findViewById(id.user_age);
		nicknameText = (TextView) view.findViewById(id.nike_name);
		commentCountText = (TextView) view.findViewById(id.user_comment_count);
		favCountText = (TextView) view.findViewById(id.user_fav_count);
		videoCountText = (TextView) view.findViewById(id.user_video_count);
		followsLabel = (TextView) view.findViewById(id.user_follows_lab);
		fansLabel = (TextView) view.findViewById(id.user_fans_lab);
		RelativeLayout setting = (RelativeLayout) view.findViewById(id.setting);
		RelativeLayout user_comment_layout = (RelativeLayout) view
				.findViewById(id.user_comment_layout);
		RelativeLayout user_fav_layout = (RelativeLayout) view
				.findViewById(id.user_fav_layout);
		RelativeLayout user_video_layout = (RelativeLayout) view
				.findViewById(id.user_video_layout);
		loginText = (TextView) view.findViewById(id.login);

		// 积分
		scoreLayout = view.findViewById(id.score_layout);
		scoreTitleText = (TextView) view.findViewById(id.score_title);
		scoreContentText = (TextView) view.findViewById(id.score_content);
		scoreHelpText = (TextView) view.findViewById(id.score_help);
		scoreHelpText.setOnClickListener(onClickListener);
		scoreLayout.setVisibility("1".equals(UcmManager.getInstance().getConfig("g_config_integral_switch")) ? View.VISIBLE : View.GONE);
		// 任务
		taskLayout = view.findViewById(id.user_task_layout);
		taskCountText = (TextView) view.findViewById(id.user_task_count);
		taskLayout.setOnClickListener(onClickListener);
		taskLayout.setVisibility("1".equals(UcmManager.getInstance().getConfig("g_config_task")) ? View.VISIBLE : View.GONE);
		// 竞猜
		guessLayout = view.findViewById(id.user_guess_layout);
		guessCountText = (TextView) view.findViewById(id.user_guess_count);
		guessLayout.setOnClickListener(onClickListener);
		guessLayout.setVisibility("1".equals(UcmManager.getInstance().getConfig("g_config_guess")) ? View.VISIBLE : View.GONE);

		// 视频直播 布局
		videoLiveCountText = (TextView) view.findViewById(id.user_video_live_count);
		videoLiveLayout = (RelativeLayout) view.findViewById(id.user_video_live_layout);
		if (UcmManager.getInstance().getBoolConfig("f_config_video_live_switch")) {
			videoLiveLayout.setVisibility(View.VISIBLE);
		} else {
			videoLiveLayout.setVisibility(View.GONE);
		}
		videoLiveLayout.setOnClickListener(onClickListener);

		unloginHeaderLayout.setOnClickListener(onClickListener);
		loginHeaderLayout.setOnClickListener(onClickListener);
		avatarImage.setOnClickListener(onClickListener);
		followsLabel.setOnClickListener(onClickListener);
		fansLabel.setOnClickListener(onClickListener);
		setting.setOnClickListener(onClickListener);
		user_comment_layout.setOnClickListener(onClickListener);
		user_fav_layout.setOnClickListener(onClickListener);
		user_video_layout.setOnClickListener(onClickListener);
		gameBindLayout.setOnClickListener(onClickListener);
		gameBindInfoLayout.setOnClickListener(onClickListener);

		//新 UI 替换
		userBg = view.findViewById(id.fragment_user_bg);
		userDiv1 = view.findViewById(id.user_div1);
		userDiv2 = view.findViewById(id.user_div2);
		userDiv3 = view.findViewById(id.user_div3);
		userDiv4 = view.findViewById(id.user_div4);
		userDiv5 = view.findViewById(id.user_div5);
		userDiv6 = view.findViewById(id.user_div6);
		userDiv7 = view.findViewById(id.user_div7);
		userDiv8 = view.findViewById(id.user_div8);
		userDiv9 = view.findViewById(id.user_div9);
		userDiv10 = view.findViewById(id.user_div10);

		commentLabel = (TextView) view.findViewById(id.user_comment_tv);
		favLabel = (TextView) view.findViewById(id.user_fav_tv);
		videoLabel = (TextView) view.findViewById(id.user_video_tv);
		videoLiveLabel = (TextView) view.findViewById(id.user_video_live_tv);
		taskLabel = (TextView) view.findViewById(id.user_task_tv);
		guessLabel = (TextView) view.findViewById(id.user_guess_tv);
	}

	private void initListener() {
		// One listener serves every clickable view and branches on the view id. Logged-out users
		// are sent to the login route with code 801 so that onActivityResult refreshes after
		// sign-in. The game-bind entry uses 112 instead, so the binding flow can continue once the
		// user is logged in.
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle;
				if (view.getId() == id.unlogin_header_layout) {
					bundle = null;
					AppServices.getInstance().getSnsModule().launchAltRouteForResult(hostActivity, 0, bundle, 801);
				} else {
					if (view.getId() == id.user_follows_lab) {
						MobclickAgent.onEvent(getActivity(), "me_userAttentions");
						if (userMaster != null) {
							bundle = new Bundle();
							bundle.putString("user_id", userMaster.getUser_id());
							bundle.putInt("sex", userMaster.getSex());
							bundle.putBoolean("isMyFans", false);
							bundle.putString("count", userMaster.getAttentions());
							ActivityUtil.startActivity(hostActivity,
									UserFanAndAttentionActivity.class, bundle);
						}
					} else {
						if (view.getId() == id.user_fans_lab) {
							MobclickAgent.onEvent(getActivity(), "me_userFans");
							if (userMaster != null) {
								bundle = new Bundle();
								bundle.putString("user_id", userMaster.getUser_id());
								bundle.putInt("sex", userMaster.getSex());
								bundle.putBoolean("isMyFans", true);
								bundle.putString("count", userMaster.getFans());
								ActivityUtil.startActivity(hostActivity,
										UserFanAndAttentionActivity.class,
										bundle);
							}
						} else {
							if (view.getId() == id.user_fav_layout) {
								if (AppServices.getInstance().getUserManager().isLogin()) {
									MobclickAgent.onEvent(getActivity(),
											"me_myFavorate");
									if (userMaster != null) {
										bundle = new Bundle();
										bundle.putString("type", "fav");
										bundle.putString("user_id", userMaster.getUser_id());
										bundle.putString("count", userMaster.getUser_fav());
										AppServices.getInstance().getSnsModule().launchRouteForResult(hostActivity, 1, bundle,
												112);
									}
								} else {
									bundle = null;
									AppServices.getInstance().getSnsModule().launchAltRouteForResult(hostActivity, 0, bundle, 801);
								}

							} else {
								if (view.getId() == id.user_comment_layout) {
									if (AppServices.getInstance().getUserManager().isLogin()) {
										MobclickAgent.onEvent(getActivity(),
												"me_myComment");
										if (userMaster != null) {
											bundle = new Bundle();
											bundle.putString("type", "user_reply");
											bundle.putString("user_id", userMaster.getUser_id());
											bundle.putString("count", userMaster.getUser_reply());
											AppServices.getInstance().getSnsModule().launchRoute(hostActivity, 2, bundle);
										}
									} else {
										bundle = null;
										AppServices.getInstance().getSnsModule().launchAltRouteForResult(hostActivity, 0, bundle, 801);
									}
								} else {
									if (view.getId() == id.user_video_layout) {
										MobclickAgent.onEvent(getActivity(),
												"me_downloadList");
										bundle = null;
										AppServices.getInstance().getDownloadService()
												.startPage(hostActivity, 0, bundle);
									} else {
										if (view.getId() == id.user_video_live_layout) {
											if (AppServices.getInstance().getUserManager().isLogin()) {
												bundle = null;
												AppServices.getInstance().getSnsModule().launchAltRoute(hostActivity, 4, bundle);
											} else {
												bundle = null;
												AppServices.getInstance().getSnsModule()
														.launchAltRouteForResult(hostActivity, 0, bundle, 801);
											}
										} else {
											if (view.getId() == id.avatar_user) {
												MobclickAgent.onEvent(getActivity(),"me_userHead");
												if (userMaster != null) {
													ActivityUtil.startActivity(hostActivity,UserInfoActivity.class);
												}
											} else {
												if (view.getId() == id.setting) {
													// Code 803 makes onActivityResult reload both the
													// user data and the game binding when settings
													// return RESULT_OK.
													ActivityUtil.startActivityForResult(hostActivity,SettingActivity.class, 803);
												} else {
													if (view.getId() == id.login_header_layout) {
														MobclickAgent.onEvent(getActivity(),"me_userDetailInfo");
														if (userMaster != null) {
															bundle = new Bundle();
															bundle.putString("user_id", userMaster.getUser_id());
															AppServices.getInstance().getSnsModule().launchAltRoute(hostActivity, 1, bundle);
														}
													} else {
														if (view.getId() == id.game_bind_layout) {
															MobclickAgent.onEvent(getActivity(),"user_gamebind");
															if (AppServices.getInstance().getUserManager().isLogin()) {
																// 绑定游戏
																bundle = new Bundle();
																// The code-802 result reloads only the game binding.
																ActivityUtil.startActivityForResult(hostActivity,GameBindActivity.class, bundle, 802);
															} else {
																// 登陆
																bundle = null;
																AppServices.getInstance().getSnsModule().launchAltRouteForResult(hostActivity, 0, bundle, 112);
															}

														} else {
															if (view.getId() == id.game_bindinfo_layout) {
																MobclickAgent.onEvent(getActivity(),"game_bindinfo");
																// Info-card clicks only broadcast an action; the
																// receiver is outside this fragment.
																sendGameBindInfoBroadcast();
															} else {
																// The g_config_score_url config is a JSON object.
																// Its first key is the page title and that key's
																// value is the URL. A parse error, or an empty
																// object (iterator().next() throws), falls back to
																// the built-in title and URL. When parsing yields
																// null, the built-in title and URL are kept.
																if (view.getId() == id.score_help) {
																	bundle = new Bundle();
																	String score_url = "http://help.example/down/integral-rule.html";
																	String score_String = "掌豆说明";
																	try {
																		JSONObject jsonObj = JSON.parseObject(UcmManager.getInstance().getConfig("g_config_score_url"));
																		if (jsonObj != null) {
																			Set<String> set = jsonObj.keySet();
																			score_String = set.iterator().next();
																			score_url = jsonObj.getString(score_String);
																		}

																	} catch (Exception e) {
																		score_String = "掌豆说明";
																		score_url = "http://help.example/down/integral-rule.html";
																	}
																	bundle.putString(
																			"VIEWTEMPLET_PARAM_WEBURL",score_url);
																	bundle.putString(
																			"VIEWTEMPLET_PARAM_TITLE",score_String);
																	bundle.putBoolean("IS_SHOW_MENU", false);
																	ActivityUtil.startActivity(hostActivity,WebViewActivity.class,bundle);
																	MobclickAgent.onEvent(getActivity(),"userCenter_point");
																} else {
																	if (view.getId() == id.user_task_layout) {
																		// 跳转任务
																		if (AppServices.getInstance().getUserManager().isLogin()) {
																			MobclickAgent.onEvent(getActivity(),"userCenter_mission");
																			ActivityUtil.startActivityForResult(hostActivity,UserTaskActivity.class,REQUEST_CODE_USER_TASK);
																		} else {
																			AppServices.getInstance().getSnsModule().launchAltRouteForResult(hostActivity, 0, null, 801);
																		}

																	} else if (view.getId() == id.user_guess_layout) {
																		if (AppServices.getInstance().getUserManager().isLogin()) {
																			// 跳转竞猜
																			AppServices.getInstance().getGuessModule().launchRoute(hostActivity, 1, null);
																			MobclickAgent.onEvent(getActivity(),"userCenter_guess");
																		} else {
																			AppServices.getInstance().getSnsModule().launchAltRouteForResult(hostActivity, 0, null, 801);
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

			}
		};

	}

	/**
	 * Sends a bare action broadcast with no extras. When the fragment is detached, getActivity()
	 * returns null; the resulting exception is caught and printed, so nothing is sent.
	 */
	private void sendGameBindInfoBroadcast() {
		try {
			Intent intent = new Intent();
			intent.setAction("com.evvenix.broadcast.action.GAME_BIND_INFO_ON_CLICK");
			getActivity().sendBroadcast(intent);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Resets the page to its signed-out look: it hides the header, avatar frame, points row and
	 * bind card, and blanks the counters so the previous user's values are not left on screen.
	 */
	private void showLoggedOut() {
		unloginHeaderLayout.setVisibility(View.VISIBLE);
		loginHeaderLayout.setVisibility(View.GONE);
		avatarFrameImage.setVisibility(View.GONE);
		commentCountText.setText("");
		favCountText.setText("");
		gameBindInfoLayout.setVisibility(View.GONE);
		gameBindLayout.setVisibility(View.VISIBLE);
		scoreLayout.setVisibility(View.GONE);
		scoreContentText.setText("0");
		videoLiveCountText.setText("");
	}

	/**
	 * Stores master as the current user before anything else, so the click handlers see the same
	 * value that is displayed. The logged-in layout is used only when the user manager reports a
	 * login and master is non-null; otherwise showLoggedOut runs.
	 */
	private void showUserInfo(UserBean.UserMasterBean master) {
		userMaster = master;
		try {
			// The download count is read by name through the download service. Any exception is
			// swallowed and leaves the earlier text in place, and a count of 0 is shown as blank.
			int downloadCount = (int) AppServices.getInstance().getDownloadService().invoke("getAllDownloadCount", 1, null, new Class[0]);
			if (downloadCount != 0) {
				videoCountText.setText(String.valueOf(downloadCount));
			} else {
				videoCountText.setText("");
			}
		} catch (Exception e) {
		}
		if ((AppServices.getInstance().getUserManager().isLogin()) && (userMaster != null)) {
			unloginHeaderLayout.setVisibility(View.GONE);
			loginHeaderLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(userMaster.getAvatar_small(),
							avatarImage , AppConstants.AVATAR_OPTIONS);
			IconLoader.getInstance().loadIcon(getActivity(),
							userMaster.getUserLogoFrameId(), avatarFrameImage);
			// 加V
			if (1 == userMaster.getCertification_title()) {
				vipFlagImage.setVisibility(View.VISIBLE);
			} else {
				vipFlagImage.setVisibility(View.INVISIBLE);
			}
			nicknameText.setText(userMaster.getNickname());
			adjustNameTextSize(nicknameText, userMaster.getNickname());
			// 性别显示
			if (userMaster.getSex() == 1) {
				sexImage.setVisibility(View.VISIBLE);
				sexWrap.setBackgroundResource(drawable.fan_sex_bg_m);
				sexImage.setImageResource(drawable.male_white);
			} else if (userMaster.getSex() == 2) {
				sexImage.setVisibility(View.VISIBLE);
				sexWrap.setBackgroundResource(drawable.fan_sex_bg_w);
				sexImage.setImageResource(drawable.female_white);
			} else {
				sexImage.setVisibility(View.GONE);
				sexWrap.setBackgroundResource(drawable.fan_sex_bg_m);
			}

			ageText.setText(getAge(userMaster.getBirth()));
			String attentions = userMaster.getAttentions();
			String fans = userMaster.getFans();

			// Missing counts are shown as "0", whereas showUgc blanks zero values instead.
			if (TextUtils.isEmpty(attentions)) {
				attentions = "0";
			}

			if (TextUtils.isEmpty(fans)) {
				fans = "0";
			}
			// 关注粉丝
			followsCount.setText(attentions);
			fansCount.setText(fans);

		} else {
			showLoggedOut();
		}
	}

	/**
	 * Reads the reply and favourite counts as strings and shows a blank for both "0" and empty;
	 * ugc must be non-null, which the code-100 branch checks before calling.
	 */
	private void showUgc(UserUgcBean.UserUgcDataBean ugc) {
		String replyCount = ugc.getUser_reply();
		String favCount = ugc.getUser_fav();
		Log.i(TAG, "fav:" + favCount);
		if ("0".equals(replyCount) || TextUtils.isEmpty(replyCount)) {
			commentCountText.setText("");
		} else {
			commentCountText.setText(replyCount);
		}
		if ("0".equals(favCount) || TextUtils.isEmpty(favCount)) {
			favCountText.setText("");
		} else {
			favCountText.setText(favCount);
		}

	}

	/**
	 * name根据长度来调节大小
	 * @param cvTitle
	 * @param titleText
     */
	private void adjustNameTextSize(TextView cvTitle, String titleText) {
		// Runs only for a non-empty name and shrinks the text only on displays at least 1080
		// pixels wide. Every two weighted units over 20 take 1sp off 18sp, with 14sp as the floor.
		// For example, 13 Chinese characters weigh 26, which is 6 over the limit, giving 18 - 3 =
		// 15sp. Sixteen weigh 32, which gives 12sp, so it is clamped to 14. Shorter names keep the
		// layout's size.
		if (cvTitle != null && !TextUtils.isEmpty(titleText)) {
			// 获取屏幕尺寸
			WindowManager windowManager = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);
			Point outSize = new Point();
			Display display = windowManager.getDefaultDisplay();
			display.getSize(outSize);
			LogUtil.d("outSize.x:" + outSize.x + ",outSize.y" + outSize.y);
			int currWidth = countTextLength(titleText);//当前名字长度

			int baseWidth = 10;
			int dWidth = baseWidth * 2;
			int dpisize = 18;
			if (currWidth > dWidth && 1080 <= outSize.x) {
				currWidth -= dWidth;//多出来部分
				int currDpi = dpisize - (currWidth / 2);
				currDpi = currDpi < 14 ? 14 : currDpi;
				cvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, currDpi);

			}
		}

	}

    /**
     * 数字和字母算 1，其他字符算 2
     */
    public int countTextLength(String s){
        // ASCII digits and ASCII letters weigh 1 and every other char weighs 2, so "ab12" followed
        // by one Chinese character weighs 2 + 2 + 2 = 6. Surrogate pairs count as two chars, so
        // they weigh 4.
        int ChineseCount = 0;
        int englishCount = 0;
        int numCount = 0;
        for(int i = 0;i<s.length();i++){
            char cc = s.charAt(i);
            if(cc>= 48 && cc <= 57){
                numCount++ ;
            }else if((cc>= 97 && cc <= 122)||(cc>= 65 && cc <= 90)){
                englishCount++;
            } else{
                ChineseCount++;
            }
        }

        System.out.println(ChineseCount);
        System.out.println(numCount);
        System.out.println(englishCount);
        return ChineseCount*2+numCount+englishCount *1;
    }

	/**
	 * Uses only the part before the first '-' as the year and ignores month and day, so the result
	 * is the current calendar year minus that year. An empty birth, a non-numeric year, or a year
	 * of 0 gives "".
	 */
	private String getAge(String birth) {
		String age = "";
		if (!TextUtils.isEmpty(birth)) {
			String[] birthParts = birth.split("-");
			if (birthParts != null) {
				if (birthParts.length == 0) {
					return age;
				}
				String yearText = birthParts[0];

				int birthYear = 0;
				try {
					birthYear = Integer.valueOf(yearText).intValue();

				} catch (Exception e) {
					e.printStackTrace();
					return age;
				}
				if (birthYear != 0) {
					age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - birthYear);
				}
			}
		}
		return age;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume only records the time. A later resume refreshes only if more than 3000
		// ms have passed since the previous resume, because the timestamp is updated on every
		// resume.
		long now = System.currentTimeMillis();
		if (lastResumeTime > 0L && now - lastResumeTime > 3000L) {
			refreshUserData();
			refreshGameBind();
		}
		lastResumeTime = now;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK is handled. Settings (803) and login (801) reload everything, the bind
		// screen (802) reloads only the binding, and login from the bind entry (112) also marks
		// the bind flow to continue.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 803) {
				refreshUserData();
				refreshGameBind();
			} else if (requestCode == 801) {
				refreshUserData();
				refreshGameBind();
			} else if (requestCode == 802) {
				refreshGameBind();
			} else if (requestCode == 112) {
				// 登录后继续游戏绑定流程
				pendingGameBindJump = true;
				refreshGameBind();
			}
		}
	}

	/**
	 * When online, it reloads the user info, counts, points and, if switched on, the video-live
	 * count. When offline, it falls back to the cached user info and counts only. When logged out,
	 * it shows the signed-out state.
	 */
	private void refreshUserData() {
		// 用户信息接口
		if (AppServices.getInstance().getUserManager().isLogin()) {
			if (NetworkUtils.isNetworkAvailable(hostActivity)) {
				loadUserInfo(false);
				loadUgc(false);
				loadCoins();
				if (UcmManager.getInstance().getBoolConfig("f_config_video_live_switch")) {
					loadVideoLiveCount(false);
				}
			} else {
				loadUserInfo(true);
				loadUgc(true);
			}
		} else {
			showUserInfo((UserBean.UserMasterBean) null);
		}
	}

	/**
	 * Does nothing while logged out; otherwise it picks the network or the cache depending on
	 * connectivity.
	 */
	private void refreshGameBind() {
		if (AppServices.getInstance().getUserManager().isLogin()) {
			if (NetworkUtils.isNetworkAvailable(hostActivity)) {
				loadGameBind(false);
			} else {
				loadGameBind(true);
			}
		}
	}

	/**
	 * Returns the icon of the first mould entry whose name equals gameName, ignoring case. It
	 * returns "" when there is no mould data, gameName is empty, or nothing matches.
	 */
	public String getGameIcon(String gameName) {
		if (gameMouldBean != null) {
			if (gameMouldBean.getData() != null && gameMouldBean.getData().size() > 0) {
				for (GameMouldBean.GameMouldData data : gameMouldBean.getData()) {
					if (!StringUtils.isEmpty(gameName) && gameName.equalsIgnoreCase(data.getName())) {
						return data.getIcon_ossdata();
					}
				}
			}
		}
		return "";
	}

	@Override
	public void onStart(int what) {

	}

	@Override
	public void onSuccess(int what, BaseBean data) {
		switch (what) {
		case 100:
			try {
				// The flag is cleared before the cast so a malformed response cannot leave further
				// loads blocked. Counts are stored and shown only when the code is "200" and data
				// is present.
				loadingUgc = false;
				UserUgcBean ugcBean = (UserUgcBean) data;
				if (ugcBean.getData() != null
						&& ugcBean.getCode().equals("200")) {
					AppServices.getInstance().getUserManager()
							.setUserUgc(ugcBean.getData());
					showUgc(ugcBean.getData());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 102:
			try {
				// The currency names are written into static AppConstants fields that other code
				// can read. The title uses the B name only.
				currencyNameBean = (CurrencyNameBean) data;
				if (currencyNameBean != null && currencyNameBean.getData() != null) {
					scoreTitleText.setText(String.format("我的%1$s:", currencyNameBean.getData().getB()));
					AppConstants.aCoinName = currencyNameBean.getData().getA();
					AppConstants.bCoinName = currencyNameBean.getData().getB();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 103:
			try {
				// A null response or missing detail blanks the count instead of keeping the old
				// value.
				if (data == null) {
					videoLiveCountText.setText("");
				} else {
					UserVideoLiveBean.UserVideoLiveDetailBean liveDetail = ((UserVideoLiveBean) data).getData();
					if (liveDetail == null) {
						videoLiveCountText.setText("");
					} else {
						videoLiveCountText.setText(liveDetail.getTotal());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 104:
			try {
				loadingCoins = false;
				CoinsBean coinsBean = (CoinsBean) data;
				// The break here leaves the switch and skips setting the text; loadingCoins has
				// already been cleared.
				if ((coinsBean == null) || (coinsBean.getData() == null)) {
					break;
				}
				scoreContentText.setText(coinsBean.getData().getB_coins());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 105:
			try {
				loadingGameBind = false;
				GameBindInfoBean gbi = (GameBindInfoBean) data;
				// A non-empty array shows the info card built from its first element, filling each
				// field by JSON key. Career and duel level are hidden when empty, and the career
				// icon comes from the first templet item whose name equals career exactly. An
				// empty or null array leaves both layouts as they were and only continues a
				// pending bind by opening the bind screen.
				if (gbi != null && gbi.getData() != null && gbi.getData().size() > 0) {
					gameBindInfoLayout.setVisibility(View.VISIBLE);
					gameBindLayout.setVisibility(View.GONE);
					gameBindArray = gbi.getData();
					JSONObject gameinfo = (JSONObject) gameBindArray.get(0);
					if (gameBindBean != null && gameBindBean.getData() != null
							&& gameBindBean.getData().size() > 0) {
						String career = gameinfo.getString("career");
						String duelLevel = gameinfo.getString("bindf1");
						gameBindNickname.setText(gameinfo.getString("rolename"));
						gameBindLevel.setText(gameinfo.getString("rolelevel"));
						gameBindServerArea.setText(gameinfo.getString("service_allname"));

						// 职业
						if (!TextUtils.isEmpty(career)) {
							gameBindCareer.setVisibility(View.VISIBLE);
							gameBindCareer.setText(career);
						} else {
							gameBindCareer.setVisibility(View.GONE);
						}
						// 决斗等级
						if (!TextUtils.isEmpty(duelLevel)) {
							gameBindDuelLevel.setVisibility(View.VISIBLE);
							gameBindDuelLevel.setText(gameinfo.getString("bindf1"));
						} else {
							gameBindDuelLevel.setVisibility(View.GONE);
						}
						GridTempletBean careerTemplet = (GridTempletBean) TempletLoader.loadCareerTemplet(getActivity());
						// 显示职业图标
						for (GridTempletBean.GridItemBean gridItemBean : careerTemplet.getData()) {
							if (gridItemBean.getName().equals(career)) {
								ImageLoader.getInstance().displayImage(gridItemBean.getIcon_ossdata(), gameBindIcon,AppConstants.ICON_OPTIONS);
								break;
							}
						}
						// A pending flow that finds an existing binding goes straight to the game
						// through the same broadcast as a card click.
						if (pendingGameBindJump) {
							// 跳转到游戏
							sendGameBindInfoBroadcast();
							pendingGameBindJump = false;
						}
					} else {
						gameBindInfoLayout.setVisibility(View.GONE);
						gameBindLayout.setVisibility(View.VISIBLE);
						if (pendingGameBindJump) {
							Bundle bundle = new Bundle();
							ActivityUtil.startActivityForResult(hostActivity,GameBindActivity.class, bundle, 802);
							pendingGameBindJump = false;
						}
					}
				}else{
					if (pendingGameBindJump) {
						Bundle bundle = new Bundle();
						ActivityUtil.startActivityForResult(hostActivity,GameBindActivity.class, bundle, 802);
						pendingGameBindJump = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 106:
			try {
				// The reply replaces userMaster even when getData() is null, and that null then
				// shows the signed-out state.
				loadingUserInfo = false;
				UserBean userBean = (UserBean) data;
				if (userBean != null) {
					userMaster = userBean.getData();
					showUserInfo(userMaster);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int what) {
		// Only the flagged loaders need a reset here; codes 102 and 103 hold no loading flag.
		switch (what) {
		case 100:
			loadingUgc = false;
			break;
		case 102:
			break;
		case 104:
			loadingCoins = false;
			break;
		case 105:
			loadingGameBind = false;
			break;
		case 106:
			loadingUserInfo = false;
			break;
		}
	}

	//样式替换模块
	public  void applyTheme(){
		TypedValue typedValue = new TypedValue();
		ThemeManager.setBackgroundFromAttr(attr.b_3, typedValue, userBg);

		// These lookups search only under userBg, so the content and score containers must be
		// inside that view in the layout.
		ThemeManager.setBackgroundFromAttrFallback(attr.b_2, typedValue, userBg.findViewById(id.user_content_ll));
		ThemeManager.setBackgroundFromAttrFallback(attr.b_2, typedValue, userBg.findViewById(id.score_layout));
		int checkNightModeToColor = ThemeManager.resolveColorFromValue(getActivity(), attr.t_1, typedValue);
		loginText.setTextColor(checkNightModeToColor);
		followsLabel.setTextColor(checkNightModeToColor);
		followsCount.setTextColor(checkNightModeToColor);
		fansLabel.setTextColor(checkNightModeToColor);
		fansCount.setTextColor(checkNightModeToColor);

		checkNightModeToColor = ThemeManager.resolveColorFromValue(getActivity(), attr.t_7, typedValue);
		nicknameText.setTextColor(checkNightModeToColor);
		scoreContentText.setTextColor(checkNightModeToColor);
		ThemeManager.setTextColorFromAttr(attr.t_4, typedValue, ageText);
		checkNightModeToColor = ThemeManager.resolveColorFromValue(getActivity(), attr.t_3, typedValue);
		scoreTitleText.setTextColor(checkNightModeToColor);
		gameBindRightText.setTextColor(checkNightModeToColor);

		// 分割线 变色
		ThemeManager.setBackgroundFromAttr(attr.l_2, typedValue, userDiv1);
		ThemeManager.setBackgroundFromAttr(attr.l_2, typedValue, userDiv4);
		ThemeManager.setBackgroundFromAttr(attr.l_2, typedValue, userDiv2);
		ThemeManager.setBackgroundFromAttr(attr.l_2, typedValue, userDiv3);
		ThemeManager.setBackgroundFromAttr(attr.l_2, typedValue, userDiv5);
		ThemeManager.setBackgroundFromAttr(attr.l_2, typedValue, userDiv6);
		ThemeManager.setBackgroundFromAttr(attr.l_2, typedValue, userDiv7);
		ThemeManager.setBackgroundFromAttr(attr.l_2, typedValue, userDiv8);
		ThemeManager.setBackgroundFromAttr(attr.l_2, typedValue, userDiv9);
		ThemeManager.setBackgroundFromAttr(attr.l_2, typedValue, userDiv10);

		checkNightModeToColor = ThemeManager.resolveColorFromValue(getActivity(), attr.t_3, typedValue);
		commentLabel.setTextColor(checkNightModeToColor);
		favLabel.setTextColor(checkNightModeToColor);
		videoLabel.setTextColor(checkNightModeToColor);
		videoLiveLabel.setTextColor(checkNightModeToColor);
		taskLabel.setTextColor(checkNightModeToColor);
		guessLabel.setTextColor(checkNightModeToColor);
		gameBindLeftText.setTextColor(checkNightModeToColor);
		scoreTitleText.setTextColor(checkNightModeToColor);

		checkNightModeToColor = ThemeManager.resolveColorFromValue(getActivity(), attr.t_1, typedValue);
		commentCountText.setTextColor(checkNightModeToColor);
		favCountText.setTextColor(checkNightModeToColor);
		videoCountText.setTextColor(checkNightModeToColor);
		taskCountText.setTextColor(checkNightModeToColor);
		guessCountText.setTextColor(checkNightModeToColor);
		videoLiveCountText.setTextColor(checkNightModeToColor);

		ThemeManager.setTextColorFromAttr(attr.t_7, typedValue, scoreContentText);
		ThemeManager.setTextColorFromAttr(attr.t_1, typedValue, scoreHelpText);

		ThemeManager.setBackgroundFromAttrFallback(attr.user_avatar_bg, typedValue, avatarImage);

		ThemeManager.setBackgroundFromAttr(attr.b_2, typedValue, gameBindInfoLayout);
		ThemeManager.setTextColorFromAttr(attr.t_3, typedValue, gameBindNickname);
		ThemeManager.setTextColorFromAttr(attr.t_7, typedValue, gameBindLevel);
		ThemeManager.setTextColorFromAttr(attr.t_4, typedValue, gameBindCareer);
		ThemeManager.setTextColorFromAttr(attr.t_4, typedValue, gameBindDuelLevel);
		ThemeManager.setBackgroundFromAttr(attr.b_3, typedValue, gameBindWrapper);
		ThemeManager.setBackgroundFromAttr(attr.b_2, typedValue, gameBindLayout);
	}

}
