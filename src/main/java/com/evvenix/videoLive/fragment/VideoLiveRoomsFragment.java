/*
 * Shows a pull-to-refresh grid of live rooms, with an advert banner above it, a title bar that
 * opens a room popup, and one area that shows either a loading view or an empty view. onCreate
 * builds the listeners and a LiveShowDao wired to one shared ApiResultListener. onCreateView
 * inflates the views, then starts the first rooms request and the ads request. Every response
 * comes back through that listener, which tells requests apart by request code and updates rooms,
 * page, loading, adverts and the views. Pull-down replaces the list with a fresh first page and
 * pull-up appends the next page; the loading flag lets only one rooms request run at a time, while
 * ads requests bypass it.
 */
package com.evvenix.videoLive.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.AdvertListBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.LiveResources;
import com.evvenix.videoLive.adapter.VideoLiveRoomsAdapter;
import com.evvenix.videoLive.api.LiveShowDao;
import com.evvenix.videoLive.bean.RoomsListBean;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.evvenix.videoLive.view.PullToRefreshHeaderGridView;
import com.evvenix.videoLive.view.RoomsBanner;
import com.evvenix.videoLive.view.RoomsPopuWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoLiveRoomsFragment extends BaseFragment {

    /**
     * Request codes handed to the dao and echoed back to the shared listener, so onStart, onError
     * and onSuccess can tell which request finished. Ads use their own code and never touch the
     * loading flag.
     */
    private final int                requestInit = 1001;
    private final int                requestAds = 1002;
    private final int                requestLoadMore = 1003;
    private final int                requestRefresh = 1004;
    private Activity                 activity;
    private PullToRefreshHeaderGridView gridView;

    private LinearLayout             bannerLayout;
    private TextView                 rightTitleView;
    private RelativeLayout           titleLayout;
    private RoomsPopuWindow          popuWindow;
    private FrameLayout              emptyLayout;

    private RoomsBanner              banner;

    private LiveShowDao              liveShowDao;

    /**
     * Backing list shared with the adapter by reference; handlers change it in place with clear
     * and addAll, then notify the adapter, so it must never be reassigned.
     */
    private List<RoomsListDetailBean> rooms;
    private VideoLiveRoomsAdapter    adapter;
    private final String             roomType      = "1";
    private final String             positionValue = "live_top";
    private final int                pageSize      = 20;
    /**
     * Last page appended by load-more. Pages count from 1, and a successful initial load or
     * refresh resets it to 1.
     */
    private        int               page          = 1;
    /**
     * Set from outside through setUserVisible; gates the route launched when the centre title is
     * clicked.
     */
    private boolean userVisible = false;
    private View.OnClickListener clickListener;

    private ApiResultListener listener;
    private List<AdvertBean>         adverts;

    private PullToRefreshBase.OnRefreshListener2<GridView> refreshListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private RoomsPopuWindow.PopupListener popupListener;

    private final String TAG = "VideoLiveRoomsFragment";
    /**
     * True while a rooms request (init, refresh or load-more) is in flight; cleared by the
     * matching case in onError or onSuccess.
     */
    private boolean      loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Listeners must exist before the dao is built, because setListener below receives the
        // listener field's value at this moment and would get null otherwise.
        initListeners();

        rooms = new ArrayList<RoomsListDetailBean>();
        adverts = new ArrayList<AdvertBean>();

        liveShowDao = new LiveShowDao();
        liveShowDao.setListener(listener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(LiveResources.layout.fragment_rooms, container, false);

        // Views are set up before the requests are started so that callbacks such as onStart for
        // the initial request find emptyLayout and gridView already assigned.
        initViews();
        requestRooms(requestInit);
        loadAds();
        return mView;
    }

    private void initViews() {
        gridView = (PullToRefreshHeaderGridView) mView.findViewById(LiveResources.id.fragment_live_video_grid);
        bannerLayout = (LinearLayout) mView.findViewById(LiveResources.id.fragment_live_video_banner);
        rightTitleView = (TextView) mView.findViewById(LiveResources.id.title_live_video_right);
        titleLayout = (RelativeLayout) mView.findViewById(LiveResources.id.title_live_video_layout);
        emptyLayout = (FrameLayout) mView.findViewById(LiveResources.id.fragment_live_video_empty);

        // BOTH enables pull-down to refresh and pull-up to load more; the two directions map to
        // onPullDownToRefresh and onPullUpToRefresh in refreshListener.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        rightTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, LiveResources.drawable.room_popu_open, 0);

        TextView videoLiveTitel = (TextView) mView.findViewById(LiveResources.id.title_live_video_center);
        videoLiveTitel.setText(activity.getResources().getText(LiveResources.string.video_live));
        setRefreshLabels();

        adapter = new VideoLiveRoomsAdapter(activity, rooms);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnRefreshListener(refreshListener);
        gridView.showLoadingMore();
        rightTitleView.setOnClickListener(clickListener);
        videoLiveTitel.setOnClickListener(clickListener);
    }

    /**
     * request rooms data
     *
     * @param requestCode request id
     */
    private void requestRooms(int requestCode) {
        // A call made while another rooms request is running is dropped silently, so a refresh
        // pulled during a load-more does nothing. The grid's refreshing state then stays until the
        // running request finishes and calls onRefreshComplete.
        if (!loading) {
            loading = true;
            liveShowDao.loadRooms(requestCode, TAG, roomType, String.valueOf(pageSize), false);
        }
    }

    /**
     * request more data when pull up the page
     */
    private void loadMore() {
        // Each branch that sends nothing still calls onRefreshComplete, so the pull-up indicator
        // never stays spinning.
        if (!checkNetwork()) {
            gridView.onRefreshComplete();
        } else if (rooms == null || rooms.size() == 0) {
            gridView.onRefreshComplete();
            ToastUtils.show(activity, activity.getResources().getString(LiveResources.string.no_more_content));

        } else if (!loading) {
            loading = true;
            // The page is advanced before the request is sent. It steps back when a load-more fails
            // or returns no rooms, and goes back to 1 when an initial load or a refresh returns rooms.
            page++;
            // For example, with 20 rooms shown and page 1, this requests page 2. An empty result
            // sets page back to 1, so the next pull-up asks for page 2 again.
            liveShowDao.loadRooms(requestLoadMore, TAG, String.valueOf(page), String.valueOf(pageSize), false);
        }
    }

    /**
     * request the Banner data
     */
    private void loadAds() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The ad position key is fixed, so every call asks for the same banner slot.
        map.put("params[position]", positionValue);
        liveShowDao.loadAds(map, requestAds, false);
    }

    /**
     * show the Banners
     */
    private void showBanner() {
        // The banner view is created and added only once; later ads results call refresh on the
        // existing banner instead of adding a second view. An empty adverts list leaves the layout
        // as it is.
        if (adverts != null && adverts.size() != 0) {
            if (banner == null) {
                bannerLayout.setVisibility(View.VISIBLE);
                banner = new RoomsBanner(activity);
                banner.setAdverts(adverts);
                bannerLayout.addView(banner);
            }

            else {

                banner.refresh();
            }
        }
    }

    public void setUserVisible(boolean UserIsVisible) {
        userVisible = UserIsVisible;
    }

    /**
     * show and hide the room list popup window
     */
    private void togglePopup() {
        // Does nothing until at least one room has loaded. The popup is built lazily once and
        // reused, and each click flips it between shown and dismissed.
        if (rooms != null && rooms.size() != 0) {
            if (popuWindow == null) {
                popuWindow = new RoomsPopuWindow(activity);
                popuWindow.setPopupListener(popupListener);
            }
            if (popuWindow.isShowing()) {
                popuWindow.dismiss();
            } else {
                popuWindow.showAsDropDown(titleLayout);
            }
        }
    }

    private void setRefreshLabels() {
        // getLoadingLayoutProxy(true, false) targets the top (pull-down) indicator and (false,
        // true) the bottom (pull-up) one, so each direction gets its own label set.
        gridView.getLoadingLayoutProxy(true, false).setPullLabel(getString(LiveResources.string.pull_to_refresh_pull_label));
        gridView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(LiveResources.string.pull_to_refresh_refreshing_label));
        gridView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(LiveResources.string.pull_to_refresh_release_label));

        // Unlike the top labels, these are fixed strings rather than string resources.
        gridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入更多数据...");
        gridView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
    }

    /**
     * Load the data empty view
     */
    private void showEmpty(int ImageId, int TextId) {
        // emptyLayout is shared with the loading view; each call replaces whatever it holds with a
        // freshly inflated empty view showing the given image and text resources.
        View emptyView = LayoutInflater.from(activity).inflate(LiveResources.layout.room_empty_layout, null);
        ImageView image = (ImageView) emptyView.findViewById(LiveResources.id.room_empty_image);
        TextView text = (TextView) emptyView.findViewById(LiveResources.id.room_empty_text);

        image.setImageResource(ImageId);
        text.setText(getResources().getText(TextId));

        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
    }

    /**
     * hide the data empty view
     */
    private void hideEmpty() {
        // Only hides the layout and leaves its child in place; the next showEmpty or showLoading
        // call clears it.
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Load the loading view
     *
     * @param show show or hide the loading view
     */
    private void showLoading(boolean show) {
        if (!show) {
            emptyLayout.removeAllViews();
            emptyLayout.setVisibility(View.GONE);

        } else {

            // Showing replaces any empty view with the loading view; hiding removes every child,
            // so an empty view shown earlier is gone too.
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.removeAllViews();
            View view = LayoutInflater.from(activity).inflate(LiveResources.layout.video_live_loading, null);
            emptyLayout.addView(view);
        }
    }

    /**
     * Check the network status
     *
     * @return if network ok return true, else return false
     */
    private boolean checkNetwork() {
        // Shows a toast as a side effect when offline, so callers need not report the failure
        // themselves.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, activity.getResources().getString(LiveResources.string.NETWORK_NOT_CONNECTED));
            return false;
        }

        else {
            return true;
        }
    }

    /**
     * init listeners
     */
    private void initListeners() {
        // new a click listener for the click
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both title views share this listener and are told apart by view id.
                if (v.getId() == LiveResources.id.title_live_video_right) {
                    MobclickAgent.onEvent(activity, "Star_hosts");
                    togglePopup();

                } else if (v.getId() == LiveResources.id.title_live_video_center) {
                    // The route is launched only while userVisible is true, but the action bar is
                    // updated on every centre title click.
                    if (userVisible) {
                        AppServices.getInstance().getSnsModule().launchAltRoute(activity, 9, null);
                    }
                    ActivityUtil.updateActionBar(activity);
                }
            }
        };

        // new an onItem Click listener, then open the selected room
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(activity, "My_studio");
                // The position indexes straight into rooms; the room id is passed to the launched
                // route under the key room_id.
                RoomsListDetailBean room = rooms.get(position);
                if (room != null) {
                    String roomId = room.getRoom_id();
                    Bundle stream = new Bundle();
                    stream.putString("room_id", roomId);
                    AppServices.getInstance().getSnsModule().launchRoute(activity, 7, stream);
                }
            }
        };

        //new an popup window click listener
        popupListener = new RoomsPopuWindow.PopupListener() {
            // Keeps the arrow drawable on the right title in step with the popup: the open icon
            // while hidden, the close icon while shown.
            @Override
            public void onDismiss() {
                rightTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, LiveResources.drawable.room_popu_open, 0);

            }

            @Override
            public void onShow() {
                rightTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, LiveResources.drawable.room_popu_close, 0);

            }
        };

        // refresh listener
        refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                requestRooms(requestRefresh);
                // Ads are requested again only if none have arrived yet, so a failed first ads
                // request gets another try on each pull-down.
                if (adverts == null || adverts.size() == 0) {
                    loadAds();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMore();

            }
        };

        // listener when load the data
        listener = new ApiResultListener() {
            @Override
            public void onStart(int resourceId) {
                // Only the initial request shows the full loading view; refreshes and load-mores
                // rely on the grid's own indicators.
                switch (resourceId) {
                    case requestInit:

                        showLoading(true);
                        break;

                }
            }

            @Override
            public void onError(VolleyError arg0, int resourceId) {
                // Responses that arrive while the fragment is not attached are dropped, since
                // every branch below touches views, resources or the activity.
                if (!isAdded()) {
                    return;
                }

                // Called for every request code, ads included, so a pull indicator never stays
                // spinning after a failure.
                gridView.onRefreshComplete();
                switch (resourceId) {
                    case requestInit:
                        loading = false;
                        showLoading(false);
                        // The empty view's message depends on whether the device is online at the
                        // time the error arrives.
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            showEmpty(LiveResources.drawable.room_empty_icon, LiveResources.string.room_empty_mess);

                        } else {
                            showEmpty(LiveResources.drawable.room_empty_icon, LiveResources.string.room_net_error);
                        }

                        break;

                    case requestRefresh:
                        // A failed refresh keeps the rooms already shown.
                        loading = false;
                        break;

                    case requestLoadMore:
                        loading = false;
                        // Undoes the increment made in loadMore, so the same page is asked for on
                        // the next pull-up.
                        page--;
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            ToastUtils.show(activity, activity.getResources().getString(LiveResources.string.loading_failed));
                        }
                        break;
                }

            }

            @Override
            public void onSuccess(int resourceId, BaseBean result) {
                if (!isAdded()) {
                    return;
                }

                gridView.onRefreshComplete();
                switch (resourceId) {

                    // There is no break after showLoading, so the initial request falls through
                    // and is handled like a refresh.
                    case requestInit:
                        showLoading(false);
                    case requestRefresh:
                        loading = false;
                        if (result == null) {
                            showEmpty(LiveResources.drawable.room_empty_icon, LiveResources.string.room_empty_mess);

                        } else {
                            List<RoomsListDetailBean> currentRooms = ((RoomsListBean) result).getData();
                            // A null result or an empty list shows the empty view over the grid
                            // without clearing rooms, so rooms loaded earlier stay in the adapter.
                            if (currentRooms == null || currentRooms.size() == 0) {
                                showEmpty(LiveResources.drawable.room_empty_icon, LiveResources.string.room_empty_mess);

                            } else {

                                hideEmpty();
                                // A successful first page replaces the whole list rather than
                                // appending, and page goes back to 1 so the next pull-up asks for
                                // page 2.
                                rooms.clear();
                                rooms.addAll(currentRooms);

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                page = 1;

                            }

                        }

                        break;

                    case requestLoadMore:
                        loading = false;
                        // The early return has the same effect as break; loading is already
                        // cleared above it.
                        if (result == null) {
                            page--;
                            ToastUtils.show(activity, activity.getResources().getString(LiveResources.string.no_more_content));
                            return;
                        }
                        List<RoomsListDetailBean> currentRooms = ((RoomsListBean) result).getData();
                        if (currentRooms == null || currentRooms.size() == 0) {
                            page--;
                            ToastUtils.show(activity, activity.getResources().getString(LiveResources.string.no_more_content));

                        } else {
                            // New rooms are appended after those already shown; nothing here drops
                            // rooms that were already in the list.
                            rooms.addAll(currentRooms);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();

                            }
                        }
                        break;

                    case requestAds:
                        if (result != null) {
                            AdvertListBean advertListBean = ((AdvertDataBean) result).getData();
                            if (advertListBean != null) {
                                // The old list is emptied before adverts points at the newly
                                // returned list, and showBanner then builds the banner or
                                // refreshes the existing one.
                                if (adverts != null) {
                                    adverts.clear();
                                }
                                adverts = advertListBean.getList();
                                showBanner();
                            }

                        }

                        break;

                }

            }
        };

    }
}
