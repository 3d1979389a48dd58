/*
 * Shows either the friend list or the blacklist, picked by the ARG_TYPE argument. initViews reads
 * the type, attaches the matching adapter and requests data. Later requests come on resume, when
 * the fragment is shown again, on retry, on pull-to-refresh and on local login, logout and
 * list-change broadcasts. Each request sends the version of the last accepted response. onSuccess
 * replaces friendListBean and the adapter data only when the reply has code "200" and is_update.
 * Login state switches between the not-logged-in layout and the list. A system connectivity
 * receiver shows or hides a no-network tip, but only for the friend type.
 */
package com.evvenix.module.sns.tim.ui.fragment;

import android.content.BroadcastReceiver;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.tim.ui.adapter.BlackListAdapter;
import com.evvenix.module.sns.tim.ui.adapter.FriendListAdapter;
import com.evvenix.module.sns.topic.ImMessageDao;
import com.evvenix.module.sns.topic.bean.FriendListBean;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.HashMap;

/**
 * 联系人列表相关fragment
 */
public class ContactsFragment extends AbstractListFragment implements ApiResultListener, RetryListener {

    /**
     * Argument key for the list type. Without arguments, type stays 0, which is TYPE_FRIEND.
     */
    public static final String ARG_TYPE = "type";

    public static final int TYPE_FRIEND = 0; // 好友列表
    public static final int TYPE_BLACKLIST = 1; // 黑名单
    public static final String TAG = "ContactsFragment";

    /**
     * Registered through the activity for system connectivity broadcasts. isAdded guards against
     * broadcasts arriving after the fragment is detached. Only the friend list updates the tip
     * here.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) {
                return;
            }

            String action = intent.getAction();
            // 网络变化监听
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (type == TYPE_FRIEND) {
                    updateNoNetworkTip();
                }
            }
        }
    };
    /**
     * Receives this fragment as its listener. Request code 100 (friends) or 101 (blacklist) routes
     * onStart, onSuccess and onError to the right branch.
     */
    private ImMessageDao dataRequest;
    private FriendListAdapter friendAdapter;
    private BlackListAdapter blackListAdapter;

    /**
     * Besides TYPE_FRIEND, initViews and registerReceivers also compare this field against the
     * literal 0.
     */
    private int type = 0; // 列表类型
    private BroadcastReceiver imReceiver; // 用于登录登出、列表更新监听
    private View unloginLayout; // 未登录或登出布局
    private TextView noNetworkTv; // 无网络时顶部tip
    private Button loginBtn; // 登录按钮
    private TextView reLoginTv; // 重新登录按钮

    private View rootView; // 主view

    /**
     * The last accepted response. While it is null, onStart shows the loading view and errors show
     * the retry view. Its version is sent with the next request.
     */
    private FriendListBean friendListBean = null;

    public ContactsFragment() {
    }

    @Override
    public ListBean getList() {
        return getFriendList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(SnsResources.LayoutIds.fragment_contact_list, container, false);
        // Inflated without a parent. They are handed to mPullRefreshListView in onStart, onSuccess
        // and onError.
        mLoadingView = LayoutInflater.from(this.getActivity()).inflate(SnsResources.LayoutIds.global_empty_loading, null);
        mRetryView = LayoutInflater.from(this.getActivity()).inflate(SnsResources.LayoutIds.global_retry_loading, null);

        unloginLayout = view.findViewById(SnsResources.IdRes.unloginLayout); // 未登录布局
        noNetworkTv = (TextView) view.findViewById(SnsResources.IdRes.noNetwork); // 无网络布局
        loginBtn = (Button) view.findViewById(SnsResources.IdRes.loginBtn); // 登录按钮
        reLoginTv = (TextView) view.findViewById(SnsResources.IdRes.reLoginTv); // 重新登录按钮

        buildLayout(view);

        // Kept so applyTheme can set the page background on it.
        rootView = view;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        getListView().setDividerHeight(0);
        // Runs after initViews because the broadcast filter depends on the type read there.
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        // Null if the view was never created.
        if (imReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imReceiver);
        }

        // Matches the registration in registerReceivers, which runs from onViewCreated.
        getActivity().unregisterReceiver(connectivityReceiver);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Login state is refreshed first. requestList then sends nothing if the user is logged
        // out.
        updateLoginState();
        requestList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!isAdded()) {
            return;
        }

        // 切回来立即处理登录状态
        updateLoginState();

        // Login state is updated on both hide and show. The list is fetched only when the fragment
        // becomes visible.
        if (!hidden) {
            requestList();
        }
    }

    // 初始化
    private void initViews() {
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }

        updateLoginState();

        dataRequest = new ImMessageDao();
        dataRequest.setListener(this);

        // Only pull-from-start is enabled, since loadOldMsg does nothing.
        mPullRefreshListView.onRefreshComplete();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launchAltRoute is called with 0 and no params here. listViewItemClick uses 1
                // with a user_id.
                AppServices.getInstance().getSnsModule().launchAltRoute(getActivity(), 0, null);
            }
        });

        friendAdapter = new FriendListAdapter(getActivity());
        blackListAdapter = new BlackListAdapter(getActivity());
        // Both adapters exist whatever the type. Only the one matching type is attached to the
        // list view and receives data in onSuccess.
        if (type == 0) {
            friendAdapter = new FriendListAdapter(getActivity());
            getListView().setAdapter(friendAdapter);
        } else {
            blackListAdapter = new BlackListAdapter(getActivity());
            getListView().setAdapter(blackListAdapter);
        }

        requestList();
    }

    private void registerReceivers() {
        // 网络监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        getActivity().registerReceiver(connectivityReceiver, filter);

        // 登录登出监听
        if (imReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imReceiver);
        }
        imReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are ignored unless the fragment is resumed. onResume calls
                // updateLoginState and requestList anyway.
                if (!isAdded() || !isResumed()) {
                    return;
                }

                if ("com.evvenix.im.action.LOGIN".equals(intent.getAction())
                        || "com.evvenix.im.action.LOGOUT".equals(intent.getAction())) { // 登录登出监听	
                    updateLoginState();
                    requestList();
                } else if ("com.evvenix.im.action.CONTACTS".equals(intent.getAction()) // 好友列表变化监听
                        || "com.evvenix.im.action.BLACKLIST".equals(intent.getAction())) { // 黑名单列表监听
                    requestList();
                }
            }
        };

        IntentFilter timFilter = new IntentFilter("com.evvenix.im.action.LOGIN");
        timFilter.addAction("com.evvenix.im.action.LOGOUT");
        // Only this type's list-change action is subscribed. So the CONTACTS branch runs only for
        // the friend list, and the BLACKLIST branch only for the blacklist.
        if (type == 0) {
            timFilter.addAction("com.evvenix.im.action.CONTACTS");
        } else {
            timFilter.addAction("com.evvenix.im.action.BLACKLIST");
        }

        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(imReceiver, timFilter);
    }

    // 无网络状态下显示提示
    private void updateNoNetworkTip() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            noNetworkTv.setVisibility(View.GONE);
        } else {
            noNetworkTv.setVisibility(View.VISIBLE);
        }
    }

    // 登录状态变化时更新，控制显示登录和重新登录提示
    private void updateLoginState() {
        // Logged in shows the list and hides the login layout; logged out does the opposite.
        if (AppServices.getInstance().getUserManager().isLogin()) {
            unloginLayout.setVisibility(View.GONE);
            mPullRefreshListView.setVisibility(View.VISIBLE);
        } else {
            unloginLayout.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.GONE);
        }
    }

    // 请求列表
    private void requestList() {
        // The loaded data is kept, but its version is reset to 0. The first request after logging
        // in again then sends 0 instead of the old version.
        if (!AppServices.getInstance().getUserManager().isLogin()) { // 未登录时重置版本号
            if (friendListBean != null) {
                friendListBean.setVersion(0);
            }
        } else { // 已经登录拉数据
            // With nothing loaded yet, version 0 is sent. If the server replies with is_update
            // false, onSuccess keeps the current data.
            long version = 0;
            if (friendListBean != null) {
                version = friendListBean.getVersion(); // 版本
            }

            // 请求好友列表数据
            HashMap<String, String> params = new HashMap<String, String>();
            if (type == TYPE_FRIEND) {
                params.put("params[version]", String.valueOf(version));
                // Code 100 marks the friend request and 101 the blacklist, matching the switch
                // cases in onStart, onSuccess and onError.
                dataRequest.loadFriends(params, 100);
            } else { // 黑名单列表	
                params.put("params[version]", String.valueOf(version));
                dataRequest.loadBlacklist(params, 101);
            }
        }
    }

    /**
     * 拉取最新消息
     */
    @Override
    protected void loadNewMsg() {
        // 刷新
        requestList();
    }

    // 没有翻页
    @Override
    protected void loadOldMsg() {

    }

    // 点击事件
    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // The clicked position indexes friendListBean's data directly. A null bean or an
            // out-of-range index is caught and printed, and nothing opens.
            FriendListBean.FriendBean friendBean = friendListBean.getData().get(position);
            //打开用户资料信息
            Bundle params = new Bundle();
            params.putString("user_id", friendBean.getId());
            // Route 1 receives the clicked user's id in the Bundle.
            AppServices.getInstance().getSnsModule().launchAltRoute(getActivity(), 1, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取列表
    public FriendListBean getFriendList() {
        return friendListBean;
    }

    // 请求结果
    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // Callbacks that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }

        // A null result stops the refresh spinner. The retry view appears only if nothing has
        // loaded yet; otherwise the current rows stay.
        if (result == null) {
            mPullRefreshListView.onRefreshComplete();
            if (getFriendList() == null) {
                mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
            }
            return;
        }

        try {
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.onRefreshComplete();
            // The empty view is set on each successful reply, so an empty list shows the
            // placeholder for this type.
            showEmptyView();
            FriendListBean dataBean = null;

            switch (requestCode) {
                // 刷新好友列表
                case 100:
                    dataBean = (FriendListBean) result;
                    // A reply is accepted only when its code is "200" and is_update is true.
                    // Otherwise the previous data and version stay and the adapter is not touched.
                    if (dataBean != null && "200".equals(dataBean.getCode()) && dataBean.is_update()) {
                        friendListBean = dataBean;
                        friendAdapter.setFriendList(friendListBean.getData());
                    }
                    break;
                // 刷新黑名单列表
                case 101:
                    dataBean = (FriendListBean) result;
                    if (dataBean != null && "200".equals(dataBean.getCode()) && dataBean.is_update()) {
                        friendListBean = dataBean;
                        // The blacklist adapter gets its data through setFriends instead of
                        // setFriendList.
                        blackListAdapter.setFriends(friendListBean.getData());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:
                // The full loading view shows only on the first load. Later refreshes keep the
                // current rows on screen.
                if (getFriendList() == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, "0");
                }
                break;
            case 101:
                if (getFriendList() == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, "0");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (!isAdded()) {
            return;
        }

        switch (requestCode) {
            case 100:
                // An error shows the retry view only if nothing has loaded, passing the inherited
                // mLastId. The spinner is stopped in every case.
                if (getFriendList() == null) {
                    mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                }
                mPullRefreshListView.onRefreshComplete();
                break;
            case 101:
                if (getFriendList() == null) {
                    mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                }
                mPullRefreshListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    // 没有内容时显示
    private void showEmptyView() {
        if (type == TYPE_FRIEND) {
            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(this.getActivity(), SnsResources.DrawableRes.empty_icon_1, getString(SnsResources.StringRes.no_friend)));
        } else {
            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(this.getActivity(), SnsResources.DrawableRes.image_blank_blacklist, getString(SnsResources.StringRes.no_blacklist)));
        }
    }

    @Override
    public void onRequestRetry() {
        // Tapping retry reruns the same request path as a refresh, including the login check.
        requestList();
    }

    @Override
    public void onRequestLoadMoreRetry() {
    }

    // 皮肤设置
    public void applyTheme() {
        // Uses views found in onCreateView, so it depends on the view existing. Notifying the
        // adapters makes getView reapply the row colours.
        TypedValue typedValue = new TypedValue();
        this.getActivity().getTheme();

        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.PAGE_BACKGROUND, typedValue, rootView);
        // Resolved once and applied to both the tip and the login button.
        int textColor = ThemeManager.resolveColorFromValue(this.getActivity(), SnsResources.ThemeRes.TEXT_PRIMARY, typedValue);
        noNetworkTv.setTextColor(textColor);
        loginBtn.setTextColor(textColor);
        ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.TEXT_SECONDARY, typedValue, reLoginTv);
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.TIP_BACKGROUND, typedValue, noNetworkTv);
        if (friendAdapter != null) {
            friendAdapter.notifyDataSetChanged();
        }
        if (blackListAdapter != null) {
            blackListAdapter.notifyDataSetChanged();
        }
    }

}
