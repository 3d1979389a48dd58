/*
 * Shows one anchor's name, head image, profile and honor text for a room id passed in the starting
 * intent. onCreate builds the listeners, binds the views, then asks LiveShowDao for the room
 * detail. The dao reports back through dataListener, which switches the frame between a loading
 * view, an empty or error view, and the info block. emptyLayout and infoLayout are shown one at a
 * time, since each display method hides one and shows the other. The centered title text also
 * works as a close button.
 */
package com.evvenix.videoLive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.LiveResources;
import com.evvenix.videoLive.api.LiveShowDao;
import com.evvenix.videoLive.bean.RoomInfoBean;
import com.evvenix.videoLive.bean.RoomInfoListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AnchorDetailActivity extends BaseActivity {

    /**
     * Passed to the dao as the request tag, which it hands to the request client with the request.
     */
    private static final String TAG = "AnchorDetailActivity";

    /**
     * The dao echoes this request type back in every callback, and the listener acts only on this
     * value.
     */
    private static final int REQUEST_ROOM_DETAIL = 1001;

    private FrameLayout    emptyLayout;
    private LinearLayout   infoLayout;
    private TextView       profileView, honorView;
    private TextView       nameView;
    private ImageView      headerView;

    private View.OnClickListener clickListener;
    private ApiResultListener dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(LiveResources.layout.activity_anchor_detail);

        // The listeners must exist before bindViews, which attaches clickListener to the title. In
        // the other order the title would get a null listener and would not close the page.
        initListeners();
        bindViews();
        Intent intent = getIntent();
        // With no intent nothing is loaded, and the layout stays as inflated.
        if (intent != null) {
            // A missing extra gives null, which loadRoomInfo treats the same as an empty id.
            String roomId = intent.getStringExtra("room_id");
            loadRoomInfo(roomId);
        }
    }

    private void bindViews() {
        profileView = (TextView) findViewById(LiveResources.id.anchor_profile);
        honorView = (TextView) findViewById(LiveResources.id.anchor_honor);
        nameView = (TextView) findViewById(LiveResources.id.anchor_detail_name);
        headerView = (ImageView) findViewById(LiveResources.id.anchor_detail_header);
        emptyLayout = (FrameLayout) findViewById(LiveResources.id.anchor_empty_layout);
        infoLayout = (LinearLayout) findViewById(LiveResources.id.anchor_detail_info);
        TextView mTitleTextView = (TextView) findViewById(LiveResources.id.title_live_video_center);
        TextView mRemindBtn = (TextView) findViewById(LiveResources.id.title_live_video_right);
        mTitleTextView.setText(getResources().getString(LiveResources.string.anchor_info));
        // The right-hand title button is not used on this page.
        mRemindBtn.setVisibility(View.GONE);
        mTitleTextView.setOnClickListener(clickListener);
    }

    private void loadRoomInfo(String room_id) {
        // A null or "" id skips the network and shows the "no anchor info" view directly.
        if (TextUtils.isEmpty(room_id)) {
            showEmptyView(LiveResources.drawable.room_empty_icon, LiveResources.string.anchor_info_none);
        } else {
            LiveShowDao dao = new LiveShowDao();
            dao.setListener(dataListener);
            // Caching is off, so each opening of the page asks the server again.
            dao.loadRoomDetail(REQUEST_ROOM_DETAIL, TAG, room_id, false);
        }
    }

    private void showAnchorInfo(RoomInfoBean data) {
        // A null bean leaves the views untouched.
        if (data != null) {
            nameView.setText(data.getAnchor());
            // Universal Image Loader fetches the head cover asynchronously into headerView, using
            // AppConstants.DEFAULT_HEADER as the display options.
            ImageLoader.getInstance().displayImage(data.getSource_anchor_head_cover(), headerView, AppConstants.DEFAULT_HEADER);
            profileView.setText(data.getAnchor_description());
            honorView.setText(data.getHonor_history());
        }
    }

    private void showLoading(boolean show) {
        // Passing false clears any loading or empty view from the frame and reveals the info
        // block. Callers may then switch straight to an empty view.
        if (!show) {
            emptyLayout.removeAllViews();
            emptyLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Children are cleared before adding, so repeated calls never stack loading views.
            emptyLayout.removeAllViews();
            View loadingView = LayoutInflater.from(this).inflate(LiveResources.layout.video_live_loading, null);
            emptyLayout.addView(loadingView);
        }
    }

    private void showEmptyView(int resId, int textId) {
        // The view is inflated with no parent and then placed in emptyLayout. The caller picks the
        // image and text resources.
        View emptyView = LayoutInflater.from(this).inflate(LiveResources.layout.room_empty_layout, null);
        ImageView imageView = (ImageView) emptyView.findViewById(LiveResources.id.room_empty_image);
        TextView textView = (TextView) emptyView.findViewById(LiveResources.id.room_empty_text);
        imageView.setImageResource(resId);
        textView.setText(getResources().getText(textId));
        infoLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // Clearing first means the frame only ever holds one empty or loading view.
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == LiveResources.id.title_live_video_center) {
                    ActivityUtil.finishActivity(AnchorDetailActivity.this);
                }
            }
        };

        dataListener = new ApiResultListener() {

            @Override
            public void onSuccess(int requestType, BaseBean ret) {
                // Replies that arrive after the page has started finishing are dropped, so a
                // closing page's views are not touched.
                if (!isFinishing()) {
                    // Loading is hidden first, then one branch below picks what to show. For
                    // example, a reply whose data is null ends with the room_empty_mess view, and
                    // a null reply ends with anchor_info_none.
                    showLoading(false);
                    switch (requestType) {
                        case REQUEST_ROOM_DETAIL:
                            if (ret == null) {
                                showEmptyView(LiveResources.drawable.room_empty_icon, LiveResources.string.anchor_info_none);
                            } else {
                                // The cast holds because loadRoomDetail parses its reply as
                                // RoomInfoListBean.
                                RoomInfoBean data = ((RoomInfoListBean) ret).getData();
                                if (data == null) {
                                    showEmptyView(LiveResources.drawable.room_empty_icon, LiveResources.string.room_empty_mess);
                                } else {
                                    showAnchorInfo(data);
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void onStart(int requestType) {
                switch (requestType) {
                    case REQUEST_ROOM_DETAIL:
                        showLoading(true);
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestType) {
                switch (requestType) {
                    case REQUEST_ROOM_DETAIL:
                        showLoading(false);
                        // With the network up, the failure is shown as missing anchor info; with
                        // it down, it is shown as a network error.
                        if (NetworkUtils.isNetworkAvailable(AnchorDetailActivity.this)) {
                            showEmptyView(LiveResources.drawable.room_empty_icon, LiveResources.string.anchor_info_none);
                        } else {
                            showEmptyView(LiveResources.drawable.room_empty_icon, LiveResources.string.room_net_error);
                        }
                        break;
                }
            }
        };
    }

}
