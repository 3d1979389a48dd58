/*
 * Video search screen. The hint comes from the intent's title extra. A search starts from the
 * keyboard's search action or from the search button; both validate the input with
 * checkSearchText, hide the keyboard and call getSearchResult. The first search creates a
 * VideoSearchResultFragment with the keyword in its arguments, and later searches reuse it through
 * searchWithKeyword. createListener must run before initView, because initView attaches
 * mClickListener to the back and search views.
 */
package com.evvenix.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.ClearEditText;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.chatwidget.ChatInputUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.video.R;
import com.evvenix.video.fragment.VideoSearchResultFragment;
import com.umeng.analytics.MobclickAgent;

public class VideoSearchActivity extends BaseActivity {
	private String tag = "VideoSearchActivity";
	private ImageView mBackBtn;
	private TextView mSearchTv;
	private ClearEditText mClearEditText;
	private View.OnClickListener mClickListener;
	private FragmentTransaction mFragmentTran;
	private VideoSearchResultFragment mResultFragment;
	private String mSearchWord;
	private String mHintWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_search);
		hiddenAcitonBar();
		Intent intent = getIntent();
		if (intent != null) {
			mHintWord = intent.getStringExtra("VIEWTEMPLET_PARAM_TITLE");
		}
		createListener();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks ChatInputUtil to show the keyboard for the edit field each time the activity
		// resumes, not only on first creation.
		ChatInputUtil.showSoftInput(mClearEditText);
	}
	
	/**
	 * 设置控件
	 */
	private void initView() {
		mBackBtn = (ImageView) findViewById(R.id.back);
		mSearchTv = (TextView) findViewById(R.id.search);
		mClearEditText = (ClearEditText) findViewById(R.id.search_edittext);
		mClearEditText.setHint(mHintWord);
		if (ThemeManager.isNightMode()) {
			mClearEditText.setBackgroundResource(R.drawable.search_bg_night);
		}
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action is consumed even when validation fails, so nothing else
				// handles it; every other editor action returns false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (checkSearchText()) {
						hideSoftInput();
						getSearchResult();
						// The analytics event is recorded only for searches started from the
						// keyboard, not from the search button.
						MobclickAgent.onEvent(VideoSearchActivity.this, "video_search");
					}
					return true;
				}
				return false;
			}
		});
		mBackBtn.setOnClickListener(mClickListener);
		mSearchTv.setOnClickListener(mClickListener);
	}

	/**
	 * 检查输入的搜索词，符合条件才能进入搜索结果
	 */
	private boolean checkSearchText() {
		// Stores the word to search in mSearchWord as a side effect, and returns false with a
		// toast when there is nothing to search. Empty text falls back to the hint, so an empty
		// field with hint "cats" searches "cats". Text with content is trimmed and does not fall
		// back to the hint: "  dog " searches "dog", and "   " is rejected even when a hint
		// exists.
		Editable editable = mClearEditText.getText();
		boolean isSearchOk = true;
		CharSequence hint = mClearEditText.getHint();
		if (editable == null) {
			// 输入的搜索词为null时，判断hint是不是null或空白串
			if (TextUtils.isEmpty(hint)) {
				isSearchOk = false;
				ToastUtils.show(this, getResources().getString(R.string.video_search_no_key));
			} else {
				mSearchWord = hint.toString();
			}
			return isSearchOk;
		}
		// 输入的搜索词不为null
		String word = editable.toString();
		if (TextUtils.isEmpty(word)) { // 输入的搜索词为空
			if (TextUtils.isEmpty(hint)) {
				isSearchOk = false;
				ToastUtils.show(this, getResources().getString(R.string.video_search_no_key));
			} else {
				mSearchWord = hint.toString();
			}
			return isSearchOk;
		}

		// 输入的搜索词不为空
		String trimWord = word.trim(); // 过滤搜索词左右两侧的白空格
		if (TextUtils.isEmpty(trimWord)) { // 输入的搜索词全部为白空格，不进入搜索
			isSearchOk = false;
			ToastUtils.show(this, getResources().getString(R.string.video_search_no_key));
		} else {
			mSearchWord = trimWord;
		}
		return isSearchOk;
	}

	/**
	 * 得到搜索结果
	 */
	private void getSearchResult() {
		// The transaction is kept in mFragmentTran and committed only once, because
		// mResultFragment is non-null afterwards. Later keywords reach the fragment through
		// searchWithKeyword, so its arguments still hold the first keyword.
		if (mResultFragment == null) {
			mResultFragment = new VideoSearchResultFragment();
			Bundle bundle = new Bundle();
			bundle.putString("VIEWTEMPLET_PARAM_TITLE", mSearchWord);
			if (mFragmentTran == null) {
				mFragmentTran = getSupportFragmentManager().beginTransaction(); // 开启一个Fragment事务
			}
			mResultFragment.setArguments(bundle);
			mFragmentTran.replace(R.id.video_search_container, mResultFragment); // 第一个参数表示位置，第二个就是我们要跳转的页面
			mFragmentTran.commit(); // 提交Fragment
		} else {
			mResultFragment.searchWithKeyword(mSearchWord);
		}

	}

	/**
	 * 控件事件监听
	 */
	private void createListener() {
		mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are told apart by view id. The back view finishes through ActivityUtil,
				// and the search view runs the same validation and search as the keyboard path.
				if (R.id.back == v.getId()) { // 返回
					ActivityUtil.finishActivity(VideoSearchActivity.this);
				} else if (R.id.search == v.getId()) { // 搜索
					if (checkSearchText()) {
						hideSoftInput();
						getSearchResult();
					}
				}
			}
		};
	}

	@Override
	public void onThemeChange() {
		super.onThemeChange();
		// Day mode sets search_bg here; initView sets a background only in night mode, which
		// leaves the layout's own background in day mode.
		if (ThemeManager.isNightMode()) {
			mClearEditText.setBackgroundResource(R.drawable.search_bg_night);
		} else {
			mClearEditText.setBackgroundResource(R.drawable.search_bg);
		}
		ThemeManager.setTextColorAttr(R.attr.t_6, mClearEditText);
		ThemeManager.setHintColorAttr(R.attr.t_2, mClearEditText);
		if (mResultFragment != null) {
			mResultFragment.onThemeChange();
		}
		// The root view's background is also re-themed, after the result fragment has updated.
		ThemeManager.setBackgroundAttr(R.attr.b_3, findViewById(R.id.root_v));
	}
}
