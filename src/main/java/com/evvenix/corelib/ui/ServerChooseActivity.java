/*
 * Lets the user pick a game server from a list fetched from the server. onCreate sends the list
 * request with code 100; when it succeeds, a two-tab pager is built with one ServerListFragment
 * per channel, both showing the Android lists at first. The two platform buttons swap the lists in
 * both fragments to that platform's, and tapping the title closes the screen.
 */
package com.evvenix.corelib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.ResourceIds;
import com.evvenix.corelib.dao.ServerChooseDao;
import com.evvenix.custom.widget.TabPagerAdapter;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.viewpagerindicator.TabPageIndicator;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerChooseActivity extends BaseActivity implements View.OnClickListener, ApiResultListener {

    /**
     * Pager tab titles; their order matches the order of the fragments added in setupServerPager.
     */
    private static final String[] TAB_TITLES = { "QQ大区", "微信大区" };

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ServerListFragment qqServerFragment;
    private ServerListFragment wechatServerFragment;
    private ServerChooseDao serverDao;
    /**
     * The currently selected platform; it is only ever set to android or ios and is passed to the
     * fragments with each list.
     */
    private String platform = "android"; //ios, android
    private ServerBean.ServerListBean serverData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_server_choose);

        serverDao = new ServerChooseDao(this);
        serverDao.setListener(this);

        findViewById(ResourceIds.IdRes.title).setOnClickListener(this);

        requestServerList();
    }

    /**
     * Request code 100 must match the case handled in onSuccess, or the pager is never built.
     */
    private void requestServerList() {
        HashMap<String, String> params = new HashMap<>();
        serverDao.getServerList(100, params);
    }

    /**
     * Runs only after the server data arrives. The platform buttons get their click listeners
     * here, so serverData is already set whenever onClick switches platforms.
     */
    private void setupServerPager() {
        findViewById(ResourceIds.IdRes.android_plat).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.ios_plat).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.android_plat).setSelected(true);
        findViewById(ResourceIds.IdRes.indicator).setVisibility(View.VISIBLE);

        qqServerFragment = new ServerListFragment();
        Bundle bundle = new Bundle();
        // Each fragment gets its own list copy together with the current platform and its channel
        // name.
        ArrayList list = new ArrayList<>();
        list.addAll(serverData.getAndroid_list().getQq());
        bundle.putParcelableArrayList("server_list", list);
        bundle.putString("plat", platform);
        bundle.putString("channel", "qq");
        qqServerFragment.setArguments(bundle);

        wechatServerFragment = new ServerListFragment();
        bundle = new Bundle();
        list = new ArrayList<>();
        list.addAll(serverData.getAndroid_list().getWechat());
        bundle.putParcelableArrayList("server_list", list);
        bundle.putString("plat", platform);
        bundle.putString("channel", "wechat");
        wechatServerFragment.setArguments(bundle);

        fragments.add(qqServerFragment);
        fragments.add(wechatServerFragment);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, TAB_TITLES);
        ViewPager pager = (ViewPager) findViewById(ResourceIds.IdRes.pager);
        // The offscreen limit of 2 keeps both fragments alive, so showPlatServers can update the
        // tab that is not visible.
        pager.setOffscreenPageLimit(TAB_TITLES.length);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(ResourceIds.IdRes.indicator);
        indicator.setViewPager(pager);
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, BaseBean resultData) {
        // A null result or a result with no data leaves the pager unbuilt and the platform buttons
        // without listeners.
        if (resultData != null) {
            switch (requestCode) {
                case 100:
                    serverData = ((ServerBean)resultData).getData();
                    if (serverData != null)
                        setupServerPager();
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A platform button acts only when it changes the platform, so tapping the button that is
        // already selected does nothing.
        if (id == ResourceIds.IdRes.android_plat) {
            if (platform.equals("ios")) {
                platform = "android";
                findViewById(ResourceIds.IdRes.android_plat).setSelected(true);
                findViewById(ResourceIds.IdRes.ios_plat).setSelected(false);
                showPlatServers(serverData.getAndroid_list());
            }
        } else if (id == ResourceIds.IdRes.ios_plat) {
            if (platform.equals("android")) {
                platform = "ios";
                findViewById(ResourceIds.IdRes.android_plat).setSelected(false);
                findViewById(ResourceIds.IdRes.ios_plat).setSelected(true);
                showPlatServers(serverData.getIos_list());
            }
        } else if (id == ResourceIds.IdRes.title) {
            ActivityUtil.finishActivity(this);
        }
    }

    /**
     * Pushes the given platform's lists and the new platform name into the fragments that already
     * exist, without rebuilding the pager.
     */
    private void showPlatServers(ServerBean.ServerListBean.PlatServerListBean serverLists) {
        qqServerFragment.setServerList(serverLists.getQq(), platform);
        wechatServerFragment.setServerList(serverLists.getWechat(), platform);
    }
}
