/*
 * Lists the rooms the user follows and lets each row's switch turn live reminders on or off.
 * onCreate builds the listeners, hands dataListener to one shared LiveShowDao, requests every
 * followed room in one page and sets up the list. Replies are sorted so rooms with reminders on
 * come first, then copied into roomList, which backs the adapter. A switch tap changes the row
 * locally, moves it to the top or bottom and sends the new status; a failed status request reloads
 * the whole list.
 */
package com.evvenix.videoLive.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.LiveResources;
import com.evvenix.videoLive.adapter.VideoLiveRemindAdapter;
import com.evvenix.videoLive.api.LiveShowDao;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;
import com.evvenix.videoLive.bean.FocusRoomsListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 视频直播提醒列表页
 */
public class VideoLiveRemindActivity extends BaseActivity {
	private final String TAG = "VideoLiveRemindActivity";

	/**
	 * The dao echoes these request types back, and the listener branches on them.
	 */
	private final int REQUEST_ROOMS = 1001;
	private final int REQUEST_REMIND = 1002;

	private final String PAGE_NO = "1";
	/**
	 * One page of up to 10000 rooms, so the whole list comes back in a single request.
	 */
	private final String PAGE_SIZE = "10000";

	private ListView listView;
	private FrameLayout emptyLayout;
	private List<FocusRoomsDetailBean> roomList;
	private VideoLiveRemindAdapter adapter;
	private LiveShowDao dao;

	private View.OnClickListener clickListener;
	private ApiResultListener dataListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenAcitonBar();
		setContentView(LiveResources.layout.activity_remind);

		// dataListener must exist before the next lines give it to the dao.
		initListeners();

		roomList = new ArrayList<>();
		dao = new LiveShowDao();
		dao.setListener(dataListener);
		// The request is sent before initViews creates the adapter. onSuccess checks adapter for
		// null to cover a reply that arrives in that gap.
		loadRemindRooms();
		initViews();
	}

	private void initViews() {
		listView = (ListView) findViewById(LiveResources.id.focus_rooms_listview);
		TextView mRemindBtn = (TextView) findViewById(LiveResources.id.title_live_video_right);
		TextView mTitleTextView = (TextView) findViewById(LiveResources.id.title_live_video_center);
		mRemindBtn.setVisibility(View.GONE);
		mTitleTextView.setText(getResources().getString(
				LiveResources.string.video_play_remind));
		emptyLayout = (FrameLayout) findViewById(LiveResources.id.focus_rooms_empty);
		// The adapter gets roomList itself. Later updates clear and refill this same list instead
		// of assigning a new one.
		adapter = new VideoLiveRemindAdapter(this, roomList);
		adapter.setClickListener(clickListener);
		mTitleTextView.setOnClickListener(clickListener);
		listView.setAdapter(adapter);
	}

	private void loadRemindRooms() {
		dao.loadFocusRooms(REQUEST_ROOMS, TAG, PAGE_NO, PAGE_SIZE, false);
	}

	private void setRemind(String roomId, String isRemind) {
		HashMap<String, String> params = new HashMap<>();
		// The keys use the params[...] form the request client sends. The status is "1" for on and
		// "0" for off.
		params.put("params[user_id]", AppServices.getInstance().getUserManager().getUserId());
		params.put("params[room_id]", roomId);
		params.put("params[status]", isRemind);
		dao.enableRoomRemind(REQUEST_REMIND, TAG, params, false);
	}

	private void showEmptyView(int resId, int textId) {
		View emptyView = LayoutInflater.from(this).inflate(
				LiveResources.layout.room_empty_layout, null);
		ImageView imageView = (ImageView) emptyView
				.findViewById(LiveResources.id.room_empty_image);
		TextView textView = (TextView) emptyView
				.findViewById(LiveResources.id.room_empty_text);
		imageView.setImageResource(resId);
		textView.setText(getResources().getText(textId));
		emptyLayout.setVisibility(View.VISIBLE);
		emptyLayout.removeAllViews();
		emptyLayout.addView(emptyView);
	}

	/**
	 * When no network is available, this shows a toast and returns false, so the tap changes
	 * nothing.
	 */
	private boolean checkNetwork() {
		boolean ret = true;
		if (!NetworkUtils.isNetworkAvailable(VideoLiveRemindActivity.this)) {
			ToastUtils.show(
					VideoLiveRemindActivity.this,
					getResources().getString(
							LiveResources.string.NETWORK_NOT_CONNECTED));
			ret = false;
		}
		return ret;
	}

	private void initListeners() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == LiveResources.id.remind_item_switch) {
					if (checkNetwork()) {
						// The switch's tag is read as the row's position in roomList.
						int position = (Integer) v.getTag();
						FocusRoomsDetailBean roomInfo = roomList.get(position);
						if (roomInfo != null) {
							// The local list changes right away. If the request fails, the list
							// is read again from the server.
							if ("1".equals(roomInfo.getIs_remind())) {
								setRemind(roomInfo.getRoom_id(), "0");
								roomInfo.setIs_remind("0");
								// The row is appended before the old entry is removed, so the old
								// entry is still at position. Example: with 3 rows, turning off
								// position 1 adds a copy at index 3, making 4 rows, and remove(1)
								// leaves the row last.
								roomList.add(roomList.size(), roomInfo);
								roomList.remove(position);
							} else {
								setRemind(roomInfo.getRoom_id(), "1");
								roomInfo.setIs_remind("1");
								// Inserting at 0 shifts the old entry down one place, hence
								// position + 1. Example: turning on position 2 moves the old entry
								// to 3 after the add, and remove(3) drops it, leaving the row
								// first.
								roomList.add(0, roomInfo);
								roomList.remove(position + 1);
							}
							adapter.notifyDataSetChanged();
						}
					}
				} else if (v.getId() == LiveResources.id.title_live_video_center) {
					ActivityUtil.finishActivity(VideoLiveRemindActivity.this);
				}
			}
		};
		dataListener = new ApiResultListener() {

			@Override
			public void onSuccess(int requestType, BaseBean ret) {
				if (!isFinishing()) {
					switch (requestType) {
						case REQUEST_ROOMS:
							if (ret == null) {
								showEmptyView(
										LiveResources.drawable.default_video_waitting,
										LiveResources.string.remind_room_none);
							} else {
								List<FocusRoomsDetailBean> data = ((FocusRoomsListBean) ret)
										.getData();
								if (data == null || data.size() == 0) {
									showEmptyView(
											LiveResources.drawable.default_video_waitting,
											LiveResources.string.remind_room_none);
								} else {
									// Sorting is_remind strings in descending order puts "1"
									// before "0", matching the moves made when a switch is tapped.
									Collections.sort(data,
											new Comparator<FocusRoomsDetailBean>() {
												@Override
												public int compare(
														FocusRoomsDetailBean lhs,
														FocusRoomsDetailBean rhs) {
													return rhs
															.getIs_remind()
															.compareTo(
																	lhs.getIs_remind());
												}
											});
									// Only reached with at least one room, so an empty reply keeps
									// the previous rows in roomList.
									roomList.clear();
									roomList.addAll(data);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
							}
							break;
						// Nothing to do on success, because the list was already updated on tap.
						case REQUEST_REMIND:
							break;
					}
				}
			}

			@Override
			public void onStart(int requestType) {

			}

			@Override
			public void onError(VolleyError error, int requestType) {
				if (!isFinishing()) {
					switch (requestType) {
						case REQUEST_ROOMS:
							// An error while online shows the same view as an empty list; offline
							// shows the network error view.
							if (NetworkUtils.isNetworkAvailable(VideoLiveRemindActivity.this)) {
								showEmptyView(
										LiveResources.drawable.default_video_waitting,
										LiveResources.string.remind_room_none);
							} else {
								showEmptyView(
										LiveResources.drawable.room_empty_icon,
										LiveResources.string.room_net_error);
							}
							break;
						case REQUEST_REMIND:
							loadRemindRooms();

							break;
					}
				}
			}
		};
	}
}
