/*
 * Shows the user's topic notifications in a pull-to-refresh list and opens the matching screen
 * when one is tapped. Pages are fetched through ImMessageDao as request 100, with mLastId as the
 * cursor: "0" asks for the first page, and the id of the last loaded item asks for the next.
 * onSuccess either replaces or appends the adapter's rows, then keeps mTopicTipListBean holding
 * every loaded item. This matters because the click handlers and paging index into that bean by
 * adapter position. The clear menu item asks for confirmation and sends request 101, after which
 * the local list is emptied.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.Params;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.topic.ImMessageDao;
import com.evvenix.module.sns.topic.adapter.MessageTopicTipListAdapter;
import com.evvenix.module.sns.topic.bean.TopicTip;
import com.evvenix.module.sns.topic.bean.TopicTipListBean;
import com.evvenix.module.sns.topic.listener.TopicTipClickListener;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;
import com.evvenix.ui.BaseActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class TopicMessagesActivity extends BaseActivity implements TopicTipClickListener, ApiResultListener, DialogButtonListener, RetryListener {

	private PullToRefreshListView mPullRefreshListView;
	private MessageTopicTipListAdapter mTopicTipListAdapter;
	private TopicTipListBean mTopicTipListBean;
	private ListHelper mListHelper;
	private ImMessageDao mMessageDao;
	/**
	 * Paging cursor sent as last_id. It is reset to "0" for a full reload and set to the last
	 * item's id before loading more.
	 */
	private String mLastId = "0";
	/**
	 * Lets reqNewData fire only once per activity instance.
	 */
	private boolean isFirstReq = true;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(SnsResources.LayoutIds.listview_layout);
		mMessageDao = new ImMessageDao();
		mMessageDao.setListener(this);
		setActionBar();
		ActivityUtil.updateActionBar(getCurrentActivity());
		getSupportActionBar().setTitle(getString(SnsResources.StringRes.topic_tip));
		initList();
		// Only this first load shows the DAO's loading dialog; every later request passes false.
		initMessageTopicMessage(true);
	}

	private void initList() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(SnsResources.IdRes.pull_refresh_list);
		mListHelper = new ListHelper<TopicTipListBean>(this, mPullRefreshListView);
		mTopicTipListAdapter = new MessageTopicTipListAdapter(this, this);
		getListView().setAdapter(mTopicTipListAdapter);
	}

	private ListView getListView() {
		return mPullRefreshListView.getRefreshableView();
	}

	private void initMessageTopicMessage(boolean showLoadingDialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[last_id]", mLastId);
		// 100 is the request type that onStart, onSuccess and onError switch on.
		mMessageDao.loadNotifications(params, 100, showLoadingDialog);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sets the result and finishes before the default key handling runs.
			callBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void callBack() {
		Intent intent = new Intent();
		// The caller receives RESULT_OK with max_id always "0".
		intent.putExtra("max_id", "0");
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(SnsResources.MenuRes.actionbar_menu_message_detail_operate, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// make icons visible in the overflow menu
		if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
			try {
				Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", new Class[] { Boolean.TYPE });
				method.setAccessible(true);
				method.invoke(menu, new Object[] { Boolean.valueOf(true) });
			} catch (Exception ignored) {
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		if (i == android.R.id.home) {
			callBack();
		}

		if (i == SnsResources.IdRes.menu_clear) {
			// The confirm dialog is shown only when items are loaded, which lets
			// clearMessageTopicMessage read the first item without a check.
			if (mTopicTipListBean != null && !mTopicTipListBean.getData().isEmpty()) {
				SimpleDialogFragment.Builder alertDialog = SimpleDialogFragment.createBuilder(this, this.getSupportFragmentManager());
				// Request code 1001 is matched in onPositiveButtonClicked.
				alertDialog.setMessage(SnsResources.StringRes.global_clear_attention).setPositiveButtonText(SnsResources.StringRes.positive_button)
						.setNegativeButtonText(SnsResources.StringRes.cancel).setTitle("").setRequestCode(1001).show();
			} else {
				Toast.makeText(this, getResources().getString(SnsResources.StringRes.global_clear_no_msg), Toast.LENGTH_LONG).show();
			}
		}
		// Returns true for every item, so the superclass never handles the selection.
		return true;
	}

	private void clearMessageTopicMessage() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The first row's id is sent as max_id, and the response comes back as request type 101.
		params.put("params[max_id]", mTopicTipListBean.getData().get(0).getId());
		mMessageDao.truncateMessages(params, 101, -1, "notification");
	}

	public void reqNewData() {
		if (isFirstReq) {
			// Re-requests the page at the current cursor, which is "0" when called from onSuccess,
			// so the first page is fetched a second time without the loading dialog. The flag is
			// cleared right after the thread starts.
			new Thread(new Runnable() {
				@Override
				public void run() {
					initMessageTopicMessage(false);
				}
			}).start();
			isFirstReq = false;
		}
	}

	@Override
	public void onSuccess(int reqType, BaseBean baseBean) {
		// A null result only stops the refresh and load-more indicators and leaves the list as it
		// is.
		if (baseBean == null) {
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.resetLoadMore();
		} else {
			try {
				// The empty view is attached on every non-null response, so it can appear only
				// after a load has finished.
				mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(this, SnsResources.DrawableRes.empty_icon__4, getString(SnsResources.StringRes.message_empty)));
				switch (reqType) {
				case 100:
					mPullRefreshListView.onRefreshComplete();
					TopicTipListBean newdata = (TopicTipListBean) baseBean;
					if (newdata != null && newdata.getData() != null) {
						List<TopicTip> data = newdata.getData();
						mTopicTipListBean = newdata;
						// A first-page response replaces all rows; any later page is appended.
						if ("0".equals(mLastId) || mTopicTipListBean == null) {
							mTopicTipListAdapter.setDataList(data);
							mPullRefreshListView.resetLoadMore();
							reqNewData();
						} else {
							if (!data.isEmpty()) {
								mTopicTipListAdapter.addDataList(data);
							}
							// A page shorter than list_size is the last one, e.g. 15 items with
							// list_size 20 shows the no-more-data footer.
							if (data.isEmpty() || data.size() < mTopicTipListBean.getList_size()) {
								mPullRefreshListView.showNoMoreData();
							} else {
								mPullRefreshListView.resetLoadMore();
							}
							// Refills the bean with the adapter's full list, so positions passed
							// to the click handlers and the last-item cursor match what is on
							// screen.
							mTopicTipListBean.getData().clear();
							mTopicTipListBean.getData().addAll(mTopicTipListAdapter.getList());
						}
					} else {
						mPullRefreshListView.resetLoadMore();
					}
					break;
				case 101:
					// After the server clears the messages, the local list is emptied and the rows
					// are redrawn.
					if (mTopicTipListBean != null && mTopicTipListBean.getData() != null) {
						mPullRefreshListView.resetLoadMore();
						mTopicTipListBean.getData().clear();
						mTopicTipListAdapter.notifyDataSetChanged();
					}
					mPullRefreshListView.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onStart(int reqType) {
		switch (reqType) {
		case 100:
			// The full-screen loading view is shown only before anything has loaded.
			if (mTopicTipListBean == null) {
				mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "0");
			}
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int reqType) {
		mPullRefreshListView.onRefreshComplete();
		mPullRefreshListView.resetLoadMore();
		if (mTopicTipListBean != null && mTopicTipListBean.getData() != null) {
			// A total that is not a multiple of list_size means the last page was short. For
			// example, 25 items with list_size 20 leaves 5 and shows no more data, while 40 leaves
			// 0 and re-enables loading.
			if (mTopicTipListBean.getData().size() % mTopicTipListBean.getList_size() > 0) {
				mPullRefreshListView.showNoMoreData();
			} else {
				mPullRefreshListView.resetLoadMore();
			}
		}
		switch (reqType) {
		case 100:
			// The retry view replaces the list only when the first load fails; later failures keep
			// the loaded rows on screen.
			if (mTopicTipListBean == null) {
				mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, mLastId);
			}
			break;
		}
	}

	@Override
	public void onUserAvatarClick(int position) {
		Bundle bundle = new Bundle();
		// Positions index mTopicTipListBean, which onSuccess keeps in line with the adapter.
		bundle.putString("user_id", mTopicTipListBean.getData().get(position).getFrom_user_id());
		AppServices.getInstance().getSnsModule().launchAltRoute(this, 1, bundle);
	}

	@Override
	public void onTopicItemClick(int position) {
		TopicTip topicTip = mTopicTipListBean.getData().get(position);
		if (topicTip != null) {
			// If either the source post or the topic has a status other than "1", the item counts
			// as deleted and nothing is opened.
			if (!topicTip.getFrompost_status().equals("1") || !topicTip.getTopic_status().equals("1")) {
				ToastUtils.show(this, getString(SnsResources.StringRes.content_deleted));
				return;
			}
			Bundle bundle = new Bundle();
			if (topicTip.getTopost_status().equals("1") || topicTip.getTopic_type().equals("2")) {
				// Topic types "2" and "6" open the comments screen. A type "6" item whose related
				// id is non-empty and not "0" also passes it as match_id.
				if ("2".equals(topicTip.getTopic_type())||"6".equals(topicTip.getTopic_type())) {
					Intent intent = new Intent(this, NewsCommentsActivity.class);
					intent.putExtra("NewsId", topicTip.getTopic_id());
					intent.putExtra("NewsMode", 1);
					String fromId = topicTip.getFrom_id();
					// LastId carries a leading minus unless it is empty, e.g. "57" becomes "-57"
					// and "-57" stays as is.
					intent.putExtra("LastId", TextUtils.isEmpty(fromId) ? fromId : (fromId.startsWith("-") ? fromId : "-" + fromId));
					if("6".equals(topicTip.getTopic_type())
							&&!TextUtils.isEmpty(topicTip.getRelated_id())
							&&!"0".equals(topicTip.getRelated_id())){//有linkid
						intent.putExtra("match_id", topicTip.getRelated_id());
					}
					ActivityUtil.startActivity(this, intent);
				} else {
					// From type "1" opens the topic at the stored floor, from type "2" opens the
					// second-level comment list, and any other from type does nothing.
					if ("1".equals(topicTip.getFrom_type())) {
						bundle.putString("mLastFloor", topicTip.getFrom_floor());
						bundle.putString("from", "message");
						bundle.putString("topic_id", topicTip.getTo_id());
						ActivityUtil.startActivity(this, TopicDetailActivity.class, bundle);
					} else if ("2".equals(topicTip.getFrom_type())) {
						goto2ndCommentList(topicTip);
					}
				}

			} else {
				// This branch runs when the target post's status is not "1" and the topic type is
				// not "2". Here only from type "2" items still open, in the second-level list.
				if (topicTip.getFrom_type().equals("2")) {
					goto2ndCommentList(topicTip);
				} else {
					ToastUtils.show(this, getString(SnsResources.StringRes.content_deleted));
				}
			}

		}

	}

	private void goto2ndCommentList(TopicTip topicTip) {
		Bundle parms = new Bundle();
		parms.putBoolean("openFromNotify", true);
		// The post id becomes comment_id and the sort value becomes from_id.
		parms.putString("comment_id", topicTip.getPost_id());
		parms.putString("from_id", topicTip.getSort());
		ActivityUtil.startActivity(this, SecondCommentListActivity.class, parms);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Params params) {
		switch (requestCode) {
		case 1001:
			clearMessageTopicMessage();
			break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Params params) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params params) {

	}

	@Override
	public void onRequestRetry() {
		// A retry from the error view reloads from the first page.
		mLastId = "0";
		initMessageTopicMessage(false);
	}

	@Override
	public void onRequestLoadMoreRetry() {
		// With nothing loaded, the retry falls back to the first page; otherwise it resumes after
		// the last loaded item.
		if (mTopicTipListBean == null) {
			mLastId = "0";
		} else {
			mLastId = mTopicTipListBean.getData().get(mTopicTipListBean.getSize() - 1).getId();
		}
		mPullRefreshListView.showLoadingMore();
		initMessageTopicMessage(false);
	}

	/**
	 * Connects the pull-to-refresh list to this activity's paging: pulling down reloads from "0",
	 * and reaching the bottom loads after the last item.
	 */
	private class ListHelper<TopicTipListBean> extends PullToRefreshListHelper {

		public ListHelper(Context context, PullToRefreshListView listView) {
			super(context, listView);
		}

		@Override
		public ListBean getList() {
			return mTopicTipListBean;
		}

		@Override
		public void onLoadTop() {
			mLastId = "0";
			initMessageTopicMessage(false);
		}

		@Override
		public void onLoadBottom() {
			// Bottom loads are ignored until at least one item is loaded, since the cursor comes
			// from the last item.
			if (mTopicTipListBean != null && mTopicTipListBean.getSize() > 0) {
				mLastId = mTopicTipListBean.getData().get(mTopicTipListBean.getSize() - 1).getId();
				mPullRefreshListView.showLoadingMore();
				initMessageTopicMessage(false);
			}
		}

		@Override
		public void listViewItemClick(AdapterView adapterView, View view, int position, long id) {
		}
	}

	@Override
	public void onThemeChange() {
		super.onThemeChange();
		// Re-applies the root background, then redraws the rows and the list's own views with the
		// new theme.
		ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_3, findViewById(SnsResources.IdRes.listview_layout_root_ll));
		if (mTopicTipListAdapter != null) {
			mTopicTipListAdapter.notifyDataSetChanged();
		}
		mPullRefreshListView.applyTheme();
	}
}
