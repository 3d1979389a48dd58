/*
 * Hosts a session list and a contacts list as child fragments in one container and switches
 * between them with two tab TextViews. init resolves two theme colors and finds both tabs, then
 * calls switchTab for the session tab before the click listeners are attached. switchTab first
 * looks up children by tag in the child fragment manager, so instances restored after recreation
 * are reused. It adds any child still missing, then shows one child and hides the other in a
 * single transaction. Incoming message intents, the unread announcement count, refresh results and
 * theme changes are forwarded to whichever child exists, and are skipped while it is null.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.common.UmengEventReporter;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.tim.ui.fragment.ContactsFragment;
import com.evvenix.module.sns.tim.ui.fragment.SessionFragment;
import com.evvenix.ui.BaseFragment;

/**
 * 消息界面
 */
public class MessageFragment extends BaseFragment {
	public static final String TAG = "MessageFragment";

	private int spacing4;// 文字未选中颜色
	private int spacing11;// 文字选中颜色

	private SessionFragment mSessionFragment = null;
	private ContactsFragment mFriendFragment = null;

	private TextView mSessionTab;
	private TextView mFriendTab;

	/**
	 * Request code that onActivityResult answers by passing the result intent to the session
	 * child's handleMaxId, and only while this fragment is added.
	 */
	public final static int REQCODE_REFRESH = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(SnsResources.LayoutIds.fragment_message, container, false);
		init(view);
		return view;
	}

	private void init(View view) {
		spacing4 = ThemeManager.resolveColorFromAttr(getActivity(), SnsResources.ThemeRes.t_4);
		spacing11 = ThemeManager.resolveColorFromAttr(getActivity(), SnsResources.ThemeRes.t_11);

		mSessionTab = (TextView) (view.findViewById(SnsResources.IdRes.session));
		mFriendTab = (TextView) (view.findViewById(SnsResources.IdRes.friend));
		switchTab(SnsResources.IdRes.session);

		mSessionTab.setOnClickListener(mTabListener);
		mFriendTab.setOnClickListener(mTabListener);
	}

	public void onMsgReceive(Intent intent) {
		if (mSessionFragment != null) {
			mSessionFragment.onGetuiMessage(intent);
		}
	}

	/**
	 * Returns 0 while the session child has not been created yet.
	 */
	public int getAnnouncementNum() {
		int num = 0;
		if (mSessionFragment != null) {
			num = mSessionFragment.getAnnouncementUnread();
		}
		return num;
	}

	/**
	 * Both tabs share mTabListener, so tabId is the clicked view's id; any id other than the
	 * session tab's id selects the contacts tab.
	 */
	private void switchTab(int tabId) {
		// Fragment Manager
		FragmentTransaction mFragmentTransaction = this.getChildFragmentManager().beginTransaction();

		// The tags are the same string resources used when adding below, so a lookup finds
		// children the manager kept across recreation instead of adding duplicates into the
		// container.
		if (mSessionFragment == null) {
			mSessionFragment = (SessionFragment) this.getChildFragmentManager().findFragmentByTag(getString(SnsResources.StringRes.message));
		}
		if (mFriendFragment == null) {
			mFriendFragment = (ContactsFragment) this.getChildFragmentManager().findFragmentByTag(getString(SnsResources.StringRes.friend));
		}
		// 没有则先添加，加到同一容器中
		if (mSessionFragment == null) {
			mSessionFragment = new SessionFragment();
			mFragmentTransaction.add(SnsResources.IdRes.fragment, mSessionFragment, getString(SnsResources.StringRes.message));
		}
		if (mFriendFragment == null) {
			mFriendFragment = new ContactsFragment();
			mFragmentTransaction.add(SnsResources.IdRes.fragment, mFriendFragment, getString(SnsResources.StringRes.friend));
		}
		if (tabId == SnsResources.IdRes.session) {
			// 是否重复点击
			UmengEventReporter.reportMessageList(getActivity());
			if (mSessionTab.isSelected()) {
				// Returning here leaves the transaction uncommitted, including any add queued
				// above.
				return;
			}
			mSessionTab.setSelected(true);
			mFriendTab.setSelected(false);
			mSessionTab.setBackgroundResource(SnsResources.DrawableRes.square_tab_bg);
			mFriendTab.setBackgroundResource(SnsResources.DrawableRes.mc_transparent_bg);
			mFragmentTransaction.show(mSessionFragment);
			mFragmentTransaction.hide(mFriendFragment);
		} else {
			// 是否重复点击
			UmengEventReporter.reportFriendList(getActivity());
			if (mFriendTab.isSelected()) {
				return;
			}
			mSessionTab.setSelected(false);
			mFriendTab.setSelected(true);
			mSessionTab.setBackgroundResource(SnsResources.DrawableRes.mc_transparent_bg);
			mFriendTab.setBackgroundResource(SnsResources.DrawableRes.square_tab_bg);
			mFragmentTransaction.show(mFriendFragment);
			mFragmentTransaction.hide(mSessionFragment);
		}
		// Both the adds and the show/hide pair take effect together in this single commit.
		mFragmentTransaction.commit();
	}

	private View.OnClickListener mTabListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switchTab(view.getId());
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(isAdded()) {
			switch (requestCode) {
			case REQCODE_REFRESH:
				if (mSessionFragment != null) {
					mSessionFragment.handleMaxId(data);
				}
				break;
			default:
				break;
			}
		}
	}
	
	public void onThemeChanged() {
		if(null != mSessionFragment){
			mSessionFragment.applyTheme();
		}
		if(null != mFriendFragment){
			mFriendFragment.applyTheme();
		}
	}
}
