/*
 * Search screen whose UI frame is fixed while a result fragment, chosen by templet name, shows the
 * results. onCreate wires the back and search controls, resolves the templet named in the extras,
 * creates its fragment by reflection and fills requestParams. It then adds the fragment and a
 * hidden loading view. startSearch and loadMore set the paging flags and lastId before search
 * sends request 103. For a new search, onStart hides the fragment behind the loading view and
 * onSuccess shows it again, while showResult receives isAppend.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.annotation.TargetApi;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.custom.widget.ClearEditText;
import com.evvenix.resource.R;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.viewtemplet.ViewTempletManager;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.fragment.Search_BaseSearchFragment;

import java.util.HashMap;

/**
 * 通用搜索activity，UI框架固定，具体搜索结果由fragment实现进行展示
 * 
 * @see Search_BaseSearchFragment
 */
public class Search_CommonSearchActivity extends BaseViewTemplet implements
		ApiResultListener,Search_BaseSearchFragment.SearchResultListener {
	/**结果显示fragment*/
	private Search_BaseSearchFragment resultFragment;
	/**
	 * 数据访问
	 */
	private ViewTempletDao templetDao;
	/**
	 * Resolved in readArguments. Its flag, "1" or "2", chooses the parameter names for the id and
	 * the keyword.
	 */
	private ViewTempletListBean.ViewTemplet templet;
	/** 参数Map */
	private HashMap<String, String> requestParams = new HashMap<String, String>();
	/** 下一页的起始ID，也是上一次请求的起始ID*/
	private String lastId;
	/**加载更多标识*/
	private boolean isLoadMore;
	/**
	 * Passed to showResult. Only loadMore sets it to true.
	 */
	private boolean isAppend;
	/**
	 * Stored so that search can reject an empty keyword, including for loadMore requests.
	 */
	private String keyword;
	private View loadingView;

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenAcitonBar();
		setContentView(R.layout.activity_search_container);
		// 返回按钮
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity(Search_CommonSearchActivity.this);
			}
		});

        final ClearEditText searchEditText = AndroidApiUtils.findViewById(this, R.id.search_edittext);
        searchEditText.setHint("搜索");
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isAccept = false;
				// Only the IME search action is consumed. Other actions return false and keep
				// their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearch(v.getText().toString());
					isAccept = true;
				}
				
				return isAccept;
			}
		});
        // 搜索按钮
        AndroidApiUtils.findViewById(this, R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startSearch(searchEditText.getText().toString());
            }
        });
		templetDao = new ViewTempletDao(this);
		templetDao.setListener(this);
		// Without extras or a templet name nothing is set up, resultFragment stays null, and
		// startSearch does nothing.
		Bundle args = getIntent().getExtras();
		if (args != null) {
			if (!TextUtils.isEmpty(args
					.getString("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME"))) {
				// 读取参数
				readArguments(args);
				// A fragment restored into root_fragment is reused instead of the new one.
				Fragment restored = getSupportFragmentManager().findFragmentById(R.id.root_fragment);
				if (resultFragment != null && restored instanceof Search_BaseSearchFragment) {
					resultFragment = (Search_BaseSearchFragment) restored;
					resultFragment.setSearchResultListener(this);
				}
				if (resultFragment != null) {
					if (!resultFragment.isAdded()) {
						FragmentTransaction transaction = getSupportFragmentManager()
								.beginTransaction();
						transaction.add(R.id.root_fragment, resultFragment);
						transaction.commit();
					}
					// The loading view is added only when a result fragment exists, the same
					// condition that lets searches run.
					showLoadingView();
				}

			}
		}

	}

    private void showLoadingView() {
        FrameLayout container = AndroidApiUtils.findViewById(this, R.id.container);
        loadingView = getLayoutInflater().inflate(R.layout.global_empty_loading, null);
        // Starts hidden; onStart makes it visible for a new search.
        loadingView.setVisibility(View.GONE);
        TextView loadingHint = AndroidApiUtils.findViewById(loadingView, R.id.hint);
        loadingHint.setText("努力搜索中...");
        container.addView(loadingView);
    }

    private void readArguments(Bundle args) {
		String templetName = args
				.getString("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME");
        lastId = "0";
		// If no templet matches the name, no fragment is created and no parameters are added.
		templet = ViewTempletManager.getTempletByName(this, templetName);
		if (templet != null) {
			requestParams.put("api", templet.getApi());
			// 画面UI
			resultFragment = createFragment(templet.getNativeView());
			// Flag "1" sends subId and flag "2" sends alias. Any other flag adds neither.
			if ("1".equals(templet.getFlag())) {
				// 種別id
				requestParams.put("params[subId]",
						args.getString("subId"));
			}
			else if ("2".equals(templet.getFlag())) {

				requestParams
						.put("params[alias]", args.getString("alias"));
			}

			// Dataをセット
			if (resultFragment != null) {
				// The fragment receives the whole extras bundle, including alias or subId.
				resultFragment.setArguments(args);
				resultFragment.setSearchResultListener(this);
			}
		}
	}

	// アクションバーナビゲーションイベント
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finishActivity(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 戻るイベントを設置
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same fade as the up button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity(this);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

    /**
     * A new search clears both flags, so results replace rather than append and the loading view
     * is shown. It asks for the first page (params[lastId] "0").
     */
    public void startSearch(String keyword) {
        if (resultFragment != null) {
            this.isLoadMore = false;
            this.isAppend = false;
            this.keyword = keyword;
            // The keyword key depends on the flag: params[keywords] for "1" and params[keyword]
            // for "2". With any other flag no keyword is put, but the request is still sent.
            if ("1".equals(templet.getFlag())) {
                requestParams.put("params[keywords]", keyword);
            }
            else if ("2".equals(templet.getFlag())) {
                requestParams.put("params[keyword]", keyword);
            }
            lastId = "0";
            requestParams.put("params[lastId]", lastId);
            search();
        }

    }

	private void search() {
        hideSoftInput();
		// An empty keyword shows a toast and sends no request.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.show(this, "请输入关键字");
		} else {
            // Request code 103. The callbacks below do not check the code and act on every
            // response.
            templetDao.getAListViewThreeBean(requestParams, 103,false);
		}

	}

	// 通过类名反射创建结果fragment
	private Search_BaseSearchFragment createFragment(String class_name) {
		// Reflect instantiates the named class with no arguments. The cast throws
		// ClassCastException if the class is not a Search_BaseSearchFragment.
		return (Search_BaseSearchFragment) com.evvenix.support.lib.reflect.Reflect.on(
				class_name).create().get();
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private void finishActivity(Activity activity) {
		activity.finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void onFragmentReady(Search_BaseSearchFragment fragment) {

	}

    /**
     * The fragment supplies the next page's start id. Both flags are set, so the loading view
     * stays hidden and results are appended.
     */
    @Override public void loadMore(String lastId) {
        this.lastId = lastId;
        isLoadMore = true;
        isAppend = true;
        requestParams.put("params[lastId]", this.lastId);
        search();
    }

	@Override
	public void onSuccess(int requestCode, BaseBean result) {
		// Only a first-page search swaps the loading view back for the fragment.
		if (!isLoadMore) {
			// 隐藏loadingView
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.show(resultFragment);
			// commitAllowingStateLoss lets this commit run even if the response arrives after the
			// activity state was saved.
			transaction.commitAllowingStateLoss();
			loadingView.setVisibility(View.GONE);
		}
		resultFragment.showResult(result,isAppend);
	}

	@Override
	public void onStart(int requestCode) {
        // A load-more request keeps the current results visible and shows no loading view.
        if (!isLoadMore) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.hide(resultFragment);
            transaction.commitAllowingStateLoss();
            loadingView.setVisibility(View.VISIBLE);

        }
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		// A failure shows a toast and hides the loading view.
		ToastUtils.show(this, "搜索失败，请稍后重试~");
        loadingView.setVisibility(View.GONE);
	}


}
