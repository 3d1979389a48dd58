/*
 * Drives the detail panel of a live video room: it inflates the layout, shows the anchor's name
 * and avatar, runs the focus and remind toggles, and switches the video area between cover, buffer
 * and empty states. A host passes room data to setRoomDetailData, which stores the room id, asks
 * LiveRoomDao for the focus state, fills in the anchor info and prepares playback through
 * TopicContentListener. A toggle first flips its local flag, redraws through setRoomState, then
 * sends its request. The shared ApiResultListener re-queries the state on success and flips the
 * flag back on error. When the user is logged out, a click opens a login route instead, and
 * onLoginResult replays the toggle afterwards.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.common.AppServices;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.listener.TopicContentListener;
import com.evvenix.module.sns.topic.bean.FocusedRoomBean;
import com.evvenix.module.sns.topic.bean.FocusedRoomInfoBean;
import com.evvenix.module.sns.topic.bean.VideoRoomInfoBean;
import com.evvenix.module.sns.topic.LiveRoomDao;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoLiveContent extends ContentDetail {

    private ImageView mVideoCoverIv;
    private TextView mFocusTv;
    private TextView mRemindTv;
    private ImageView mAnchorIv;
    private TextView mAnchorNameTv;
    private ImageView mVideoPlayIv;


    private RelativeLayout mVideoEmptyLayout;
    private FrameLayout mVideoBuffer;
    private FrameLayout mVideoContainer;
    private LinearLayout mHotCommentsTitle;

    private VideoRoomInfoBean mRoomDetail;

    private String mRoomId;
    private String TAG = "VideoLiveContent";

    /**
     * All three codes go through the single mRequestListener, whose onSuccess and onError switch
     * on them to tell the replies apart.
     */
    private static final int ISFOCUS_REQUEST = 2001;        //查询主播是否关注请求标识
    private static final int FOUCUS_REQUEST = 2002;         //设置主播关注请求标识
    private static final int REMIND_REQUEST = 2003;         //设置主播提醒请求标识

    /**
     * These are public so the host can pass its activity results to onLoginResult with the same
     * codes.
     */
    public static final int FOCUS_LOGIN_REQUEST = 3001;
    public static final int REMIND_LOGIN_REQUEST = 3002;

    /**
     * Both flags start false and are only local copies of the server state; setRoomState forces
     * mIsRemind to false whenever mIsFocused is false.
     */
    private boolean mIsFocused;
    private boolean mIsRemind;

    private LiveRoomDao mRoomDao;
    private ApiResultListener mRequestListener;
    private View.OnClickListener mClickListener;

    public VideoLiveContent(BaseActivity activity, TopicContentListener topicContentListener) {
        this.mActivity = activity;
        this.mTopicContentListener = topicContentListener;
        // createListener must run before the DAO gets its listener and before initView attaches
        // mClickListener, or both would receive null.
        createListener();

        mRoomDao = new LiveRoomDao();
        mRoomDao.setListener(mRequestListener);
        initView();
    }

    private void initView() {
        // The children of this root at positions 1 to 3 are the views that showVideoAbove and
        // hideVideoAbove toggle.
        mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.content_video_live, null);
        mVideoContainer = (FrameLayout) mRootView.findViewById(R.id.video_container);
        mVideoCoverIv = (ImageView) mRootView.findViewById(R.id.video_live_cover);
        mFocusTv = (TextView) mRootView.findViewById(R.id.anchor_attention);
        mRemindTv = (TextView) mRootView.findViewById(R.id.anchor_remind_tv);
        mAnchorIv = (ImageView) mRootView.findViewById(R.id.anchor_avater);
        mAnchorNameTv = (TextView) mRootView.findViewById(R.id.anchor_name);
        mVideoPlayIv = (ImageView) mRootView.findViewById(R.id.video_live_play);

        mHotCommentsTitle = (LinearLayout) mRootView.findViewById(R.id.hot_comment_title);
        mVideoEmptyLayout = (RelativeLayout) mRootView.findViewById(R.id.video_none_layout);
        mVideoBuffer = (FrameLayout) mRootView.findViewById(R.id.video_live_includ_frame);
        RelativeLayout anchorInfoLayout = (RelativeLayout) mRootView.findViewById(R.id.anchor_info_layout);

        mFocusTv.setOnClickListener(mClickListener);
        mRemindTv.setOnClickListener(mClickListener);
        mVideoPlayIv.setOnClickListener(mClickListener);
        anchorInfoLayout.setOnClickListener(mClickListener);

        // With both flags false this shows the plain attention text, hides the remind switch and
        // sets its off icon.
        setRoomState();

    }

    /**
     * 设置直播间的主播的头部图片和基本信息
     */
    private void setAnchorInfo() {
        if (mRoomDetail != null) {
            //设置主播的基本信息
            mAnchorNameTv.setText(mRoomDetail.getAnchor());
            ImageLoader.getInstance().displayImage(mRoomDetail.getSource_anchor_head_cover(), mAnchorIv, AppConstants.DEFAULT_AVATAR);
        }
    }

    /**
     * 设置主播关注提醒状态
     */
    private void setRoomState() {
        //设置关注和界面的背景
        if (mIsFocused) {
            mFocusTv.setSelected(true);
            mFocusTv.setText(mActivity.getResources().getString(R.string.room_focused));
            mRemindTv.setVisibility((View.VISIBLE));
        } else {
            mFocusTv.setSelected(false);
            mFocusTv.setText(mActivity.getResources().getString(R.string.attention));
            mRemindTv.setVisibility(View.GONE);
            // Clearing remind here means that focusing again later shows the remind switch off
            // until the server reply says otherwise.
            mIsRemind = false;
        }

        // The icon follows mIsRemind even while the remind view is hidden.
        if (mIsRemind) {
            mRemindTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.night_switch_open, 0, 0, 0);
        } else {
            mRemindTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.night_switch_off, 0, 0, 0);
        }
    }

    /**
     * 获取主播是否已经被关注
     */
    private void getIsFocusData() {
        // When logged out or when either id is empty, nothing is sent and the local flags stay as
        // they are.
        if (AppServices.getInstance().getUserManager().isLogin()) {
            // 获取用户id
            String userId = AppServices.getInstance().getUserManager().getUserId();
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(mRoomId)) {
                mRoomDao.checkFocusedRoom(ISFOCUS_REQUEST, TAG, mRoomId, userId, false);
            }
        }
    }

    /**
     * 主播关注
     */
    private void setFocusRoom() {
        if (AppServices.getInstance().getUserManager().isLogin()) {
            // 获取用户id
            String userId = AppServices.getInstance().getUserManager().getUserId();
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(mRoomId)) {
                // The flag has already been flipped by the caller, so this sends the new state: if
                // mIsFocused was false, a click makes it true and "1" is sent.
                String is_focus = mIsFocused ? "1" : "0";
                mRoomDao.setRoomFocus(FOUCUS_REQUEST, TAG, mRoomId, userId, is_focus, false);
            }
        }
    }

    /**
     * 主播开启或关闭提醒
     */
    private void setRoomRemind() {
        if (AppServices.getInstance().getUserManager().isLogin()) {
            // 获取用户id
            String userId = AppServices.getInstance().getUserManager().getUserId();
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(mRoomId)) {
                // As with focus, this sends the remind value after the click or login replay has
                // flipped it.
                String is_remind = mIsRemind ? "1" : "0";
                mRoomDao.setRoomRemind(REMIND_REQUEST, TAG, mRoomId, userId, is_remind, false);
            }
        }
    }


    /**
     * 设置房间详情数据
     */
    public void setRoomDetailData(VideoRoomInfoBean detailBean) {
        // A null detail is stored but leaves mRoomId and every view from the previous room as they
        // were.
        mRoomDetail = detailBean;
        if (mRoomDetail != null) {
            mRoomId = mRoomDetail.getRoom_id();
            // The focus query is asynchronous; its reply redraws the toggles later through
            // setRoomState, so the anchor info and video setup do not wait for it.
            getIsFocusData();
            setAnchorInfo();
            initVideo();
        }
    }

    /**
     * 显示热门评论标题
     */
    public void updateHotCommentsTitle() {
        mHotCommentsTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 获取直播视频容器
     */
    public FrameLayout getVideoContentView() {
        return mVideoContainer;
    }

    /**
     * 显示直播视频试图
     */
    public void showVideoView() {
        // Hides the cover, the play button and any empty overlay so that only the buffer frame,
        // where the player is placed, shows.
        mVideoEmptyLayout.setVisibility(View.GONE);
        mVideoCoverIv.setVisibility(View.GONE);
        mVideoPlayIv.setVisibility(View.GONE);
        mVideoBuffer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏直播视图
     */
    public void hiddenVideoView() {
        // When offline, the empty overlay with the network message is shown instead of the cover;
        // when online, the cover and play button come back and the buffer frame is hidden.
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            setVideoEmptyView(R.drawable.default_video_waitting, R.string.video_live_net_error);
        } else {
            mVideoCoverIv.setVisibility(View.VISIBLE);
            mVideoPlayIv.setVisibility(View.VISIBLE);
            mVideoBuffer.setVisibility(View.GONE);
        }

    }

    /**
     * 显示视频上面的布局
     */
    public void showVideoAbove() {
        // getChildAt returns null for a position past the last child, so a layout with fewer
        // children ends in an exception that is caught and printed here.
        try {
            mRootView.getChildAt(1).setVisibility(View.VISIBLE);
            mRootView.getChildAt(2).setVisibility(View.VISIBLE);
            mRootView.getChildAt(3).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐藏视频上面的布局
     */
    public void hideVideoAbove() {
        try {
            mRootView.getChildAt(1).setVisibility(View.GONE);
            mRootView.getChildAt(2).setVisibility(View.GONE);
            mRootView.getChildAt(3).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /************** 视频直播收界面*******************/

    /**
     * 初始化网络播放
     */
    private void initVideo() {
        // There are three outcomes: offline gives the network error view, a missing detail or a
        // live status of "0" gives the anchor-gone view, and anything else prepares playback.
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            setVideoEmptyView(R.drawable.default_video_waitting, R.string.video_live_net_error);
        } else {
            // Only the exact string "0" counts as not live; a null status still passes because
            // "0".equals(null) is false.
            if (mRoomDetail != null && !"0".equals(mRoomDetail.getLive_status())) {
                //显示封面和播放按钮
                hiddenVideoView();

                //释放以前的播放地址
                mTopicContentListener.onVideoEnd();

                //加载房间图片
                ImageLoader.getInstance().displayImage(mRoomDetail.getRoom_cover(), mVideoCoverIv, AppConstants.DEFAULT_COVER);

                // The same HLS address fills both the source url and the sd entry of the
                // VideoBean, which is marked live with "1". onPlayClick(0) then starts playing
                // straight away, without a tap on the play button.
                if (mTopicContentListener != null && !TextUtils.isEmpty(mRoomDetail.getHls_url())) {
                    //初始化基本信息
                    UrlsBean urlsBean = new UrlsBean();
                    urlsBean.setSd(mRoomDetail.getHls_url());
                    mVideoBean = new VideoBean();
                    mVideoBean.setSource_url(mRoomDetail.getHls_url());
                    mVideoBean.setIs_live("1");
                    mVideoBean.setVideo_urls(urlsBean);

                    mTopicContentListener.onVideoInit(mVideoBean, mRoomDetail.getTitle());
                    mTopicContentListener.onPlayClick(0);
                } else {
                    //如果是没有获取到播放地址
                    ToastUtils.show(mActivity, "直播正在传送中，请稍候重试");
                }
            } else {
                // Reached when the detail is null or its live status is "0".
                setVideoEmptyView(R.drawable.default_video_anchor_gone, R.string.anchor_gone);
            }
        }
    }

    /**
     * 设置视频没有的界面
     */
    private void setVideoEmptyView(int icon, int msg) {
        // Both empty cases share this one overlay, and only the icon and the message change.
        mVideoEmptyLayout.setVisibility(View.VISIBLE);

        ImageView iconImage = (ImageView) mVideoEmptyLayout.findViewById(R.id.video_none_icon);
        TextView iconText = (TextView) mVideoEmptyLayout.findViewById(R.id.video_none_text);

        iconImage.setImageResource(icon);
        iconText.setText(msg);
    }


    /**
     * Serves as the gate for the focus and remind clicks: when offline it shows a toast and
     * returns false, so the click does nothing else.
     */
    private boolean networkState() {
        boolean flag = true;
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
            flag = false;
        }
        return flag;
    }

    /**
     * 创建监听的方法
     */
    private void createListener() {
        //创建点击监听的方法
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.anchor_attention) {
                    if (networkState()) {
                        if (!AppServices.getInstance().getUserManager().isLogin()) {
                            // When logged out, the toggle is not applied here; the login route
                            // returns FOCUS_LOGIN_REQUEST, and onLoginResult then flips the flag.
                            AppServices.getInstance().getSnsModule().launchAltRouteForResult(mActivity, 0, null, FOCUS_LOGIN_REQUEST);
                        } else {
                            // The flag flips before the request so the screen changes at once;
                            // onError flips it back if the request fails.
                            mIsFocused = !mIsFocused;
                            setRoomState();
                            setFocusRoom();
                        }
                    }
                } else if (v.getId() == R.id.anchor_remind_tv) {
                    if (networkState()) {
                        if (!AppServices.getInstance().getUserManager().isLogin()) {
                            AppServices.getInstance().getSnsModule().launchAltRouteForResult(mActivity, 0, null, REMIND_LOGIN_REQUEST);
                        } else {
                            mIsRemind = !mIsRemind;
                            setRoomState();
                            setRoomRemind();
                        }
                    }
                } else if (v.getId() == R.id.anchor_info_layout) {
                    // This branch passes the room id under the key "room_id" to route 5 and needs
                    // neither a network check nor a login.
                    Bundle extras = new Bundle();
                    extras.putString("room_id", mRoomId);
                    AppServices.getInstance().getSnsModule().launchAltRoute(mActivity, 5, extras);
                } else if (v.getId() == R.id.video_live_play) {
                    // The play button calls onPlayClick(0) without checking the network first.
                    mTopicContentListener.onPlayClick(0);
                }
            }
        };

        //接口请求回调
        mRequestListener = new ApiResultListener() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, BaseBean response) {
                switch (requestCode) {
                    case ISFOCUS_REQUEST:
                        if (response != null) {
                            // The cast relies on the ISFOCUS reply being a FocusedRoomBean. Only
                            // "1" sets a flag, so any other value, null included, reads as false.
                            FocusedRoomInfoBean  infoBean= ((FocusedRoomBean)response).getData();
                            if (infoBean != null) {
                                mIsFocused = "1".equals(infoBean.getIs_focus());
                                mIsRemind = "1".equals(infoBean.getIs_remind());
                                setRoomState();
                            }
                        }
                        break;
                    case FOUCUS_REQUEST:
                    case REMIND_REQUEST:
                        // After either change succeeds, the state is read back so both flags match
                        // the server, for example when unfocusing has also turned remind off.
                        getIsFocusData();
                        break;
                }

            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // Undoes the early flip: if focusing turned mIsFocused from false to true and the
                // request failed, it goes back to false. A failed focus request also re-queries
                // the server, but a failed remind request only rolls back.
                switch (requestCode) {
                    case FOUCUS_REQUEST:
                        mIsFocused = !mIsFocused;
                        setRoomState();
                        getIsFocusData();
                        break;
                    case REMIND_REQUEST:
                        mIsRemind = !mIsRemind;
                        setRoomState();
                        break;

                }

            }
        };

    }

    /**
     * The host has to forward its activity results here; resultCode and data are not read, and
     * only the login state decides whether the toggle is replayed.
     */
    public void onLoginResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FOCUS_LOGIN_REQUEST:
                // This replays the toggle that the click put off while the user was logged out.
                // Nothing changes if the account still reports no login, as after a cancelled
                // login screen.
                if (!AppServices.getInstance().getUserManager().isLogin()) {
                    break;
                }
                mIsFocused = !mIsFocused;
                setRoomState();
                setFocusRoom();
                break;
            case REMIND_LOGIN_REQUEST:
                if (!AppServices.getInstance().getUserManager().isLogin()) {
                    break;
                }
                // Like the focus case above, this replays the deferred remind toggle, sending the
                // flipped value through setRoomRemind.
                mIsRemind = !mIsRemind;
                setRoomState();
                setRoomRemind();
                break;
        }
    }
}
