/*
 * Searches player accounts by keyword and lists the matches. A ViewAnimator switches among four
 * children: 0 when the input is cleared, 1 while a search is pending, 2 for failure or no results
 * (set up by showState), and 3 for the result list. search sends a "search.user" request through
 * LuaDao with a small JSON body holding the device id and the keyword. Both LuaDao callbacks drop
 * any reply whose keyword no longer matches the current input. Tapping a result opens
 * PlayerDetailActivity, and both retry buttons open PlayerPublishActivity. Helpers also keep up to
 * three recent keywords in the "historySearchKey" preferences.
 */
package com.evvenix.dota2.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.androlua.LuaDao;
import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.common.AppServices;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.AccountListAdapter;
import com.evvenix.dota2.bean.player.AccountBean;
import com.evvenix.dota2.bean.player.AccountListBean;
import com.evvenix.dota2.bean.player.GameInfoBean;
import com.evvenix.dota2.util.RequestParamsUtil;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerSearchActivity extends BaseActivity implements View.OnClickListener, ILuaScriptStateListener {
    private EditText searchInput;
    private ViewAnimator animatorContainer;
    private ImageView emptyImage;
    private TextView failedText;
    private ListView resultList;
    private View backButton, voiceButton, deleteButton, retryButton,
            searchButton, retryButtonSecond;

    private AccountListAdapter adapter;
    private LuaDao luaDao;
    /**
     * Trimmed text of the last search sent. The callbacks compare it with the current input to
     * discard replies that no longer match.
     */
    private String keyword;
    /**
     * True while a request is pending. search does nothing until a callback clears it.
     */
    private boolean searching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(R.layout.activity_player_search);
        initViews();
        initList();
        luaDao = new LuaDao(this, this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// When the activity comes back with text already entered, the keyboard stays hidden.
    	// Otherwise the always-visible mode set in initViews remains.
    	if (searchInput != null && !StringUtils.isEmpty(searchInput.getText().toString())) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back:
        	ActivityUtil.finishActivity(this);
        	break;
        // Both retry buttons open the publish screen rather than repeating the search.
        case R.id.retry_tv:
        case R.id.retry_tv_1:
            ActivityUtil.startActivity(this, PlayerPublishActivity.class);
        	break;
        case R.id.search_do:
        	this.search();
            break;
        case R.id.search_delete:
        	// Clearing the text fires textWatcher, which hides this button, returns to child 0 and
        	// empties the adapter.
        	searchInput.setText("");
            break;
        default:
            break;
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        voiceButton = findViewById(R.id.search_voice);
        deleteButton = findViewById(R.id.search_delete);
        searchButton = findViewById(R.id.search_do);
        
        searchInput = (EditText) findViewById(R.id.search_input);
        
        animatorContainer = (ViewAnimator) findViewById(R.id.animator_container);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        failedText = (TextView) findViewById(R.id.failed_tv);
        retryButton = findViewById(R.id.retry_tv);
        retryButtonSecond = findViewById(R.id.retry_tv_1);
        resultList = (ListView) findViewById(R.id.listview);

        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        
        backButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        
        retryButton.setOnClickListener(this);
        retryButtonSecond.setOnClickListener(this);

        searchInput.setHint(R.string.account_search_hint);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);
        
        // Shows the keyboard when the screen opens, since the user arrives to type a query.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    
    private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only empty text resets the screen. Any other edit just shows the delete button, so
			// old results stay visible until the next reply.
			if (s != null) {
				if (StringUtils.isEmpty(s.toString())) {
					deleteButton.setVisibility(View.GONE);
					animatorContainer.setDisplayedChild(0);
					adapter.clear();
				} else {
					deleteButton.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard search action triggers a search, yet true is returned for every
			// action, so all editor actions are consumed here.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Input of only spaces counts as empty and shows a hint toast instead.
				if (!StringUtils.isEmpty(searchInput.getText().toString().trim())) {
					PlayerSearchActivity.this.search();
				} else {
					ToastUtils.show(PlayerSearchActivity.this, getString(R.string.search_input_empty_hint));
				}
			}
			return true;
		}
	};
    
    private void initList() {
        adapter = new AccountListAdapter(this);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// Only id, name and avatar are passed to the detail screen. The publish flow also
				// sets collecting, queue and wait.
				AccountBean accountBean = (AccountBean) adapter.getItem(position);
				if (accountBean != null) {
					GameInfoBean.GameInfoMasterBean data = new GameInfoBean.GameInfoMasterBean();
					data.setId(accountBean.getSteam_id());
					data.setName(accountBean.getName());
					data.setAvatar(accountBean.getAvatar_url());
					bundle.putParcelable("player_gameinfo", data);
					ActivityUtil.startActivity(PlayerSearchActivity.this, PlayerDetailActivity.class, bundle);
				}
			}
		});
    }

    public void search() {
        // A second search while one is pending is dropped, even with a new keyword. If the input
        // has changed by the time the first reply arrives, the keyword check discards that reply.
        if (searching) {
            return;
        }
        keyword = searchInput.getText().toString().trim();
        if (StringUtils.isEmpty(keyword)) {
            ToastUtils.show(this, "请输入关键字！");
        } else {
            animatorContainer.setDisplayedChild(1);
            this.hideSoftInput();
            // The device id falls back to an empty string when null. The keyword is placed into
            // the JSON text exactly as typed.
            String baseInfo = String.format("{\"imei\":\"%s\",\"name\":\"%s\"}", AppServices.getInstance().getDeviceInfo().getDeviceId() != null ? AppServices.getInstance().getDeviceInfo().getDeviceId() : "", keyword);
		    HashMap<String, String> requestParams = RequestParamsUtil.buildRequestParams("search.user");
		    this.luaDao.reqLuaMethodForData(baseInfo, requestParams, null, PlayerSearchActivity.class.getSimpleName());
            // Set only after the request is handed to LuaDao, and only on the non-empty branch.
            searching = true;
        }
    }

	@Override
	public void resultLuaData(String url, String data) {
		// Cleared before the stale check, so a discarded reply still frees the next search.
		searching = false;
        final String currentKeyword = searchInput.getText().toString().trim();
        // Example: the user searches "abc" and then edits the input to "abcd" before the reply
        // arrives. "abc" does not equal "abcd", so the reply is ignored and the screen stays on
        // child 1.
        if (keyword == null || !keyword.equals(currentKeyword)) {
            return;
        }
        // The reply JSON is read from url. An empty url is shown as a failure.
        if (StringUtils.isEmpty(url)) {
            this.showState(0);
        } else {
            AccountListBean accountListBean = JsonUtil
                    .fromJson(url, AccountListBean.class);
            // The code must be exactly the string "200". Data that is present but has size 0 shows
            // the empty state, not the failure state.
            if (accountListBean == null
                    || !"200".equals(accountListBean.getCode())) {
                this.showState(0);
            } else if (accountListBean.getData() == null
                    || accountListBean.getData().getSize() == 0) {
                this.showState(1);
            } else {
                // Replaces the adapter's accounts and scrolls back to the first row for the new
                // query.
                adapter.setAccounts(accountListBean.getData().getPlayers());
                animatorContainer.setDisplayedChild(3);
                resultList.setSelection(0);
            }
        }
	}
	
	@Override
    public void updateLuaResult(String url) {
    }
	
	@Override
    public void checkLuaUpdateResult(String url, String data) {
    }
	
	@Override
    public void runLuaDataError(String url, String data) {
		// Applies the same stale-keyword check as resultLuaData before showing the failure state.
		searching = false;
        final String currentKeyword = searchInput.getText().toString().trim();
        if (keyword == null || !keyword.equals(currentKeyword)) {
            return;
        }
        this.showState(0);
    }
	
	/**
	 * Type 0 is failure: image shown, first retry button hidden. Type 1 is no results: image
	 * hidden, retry shown. Any other value switches to child 2 without changing its text or views.
	 */
	private void showState(int type) {
        animatorContainer.setDisplayedChild(2);
        if (type == 0) {
            failedText.setText("搜索失败，请重新尝试搜索！");
            emptyImage.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
        } else if (type == 1) {
            failedText.setText(R.string.account_search_emtpy_hint);
            emptyImage.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Moves the key to the front, dropping its earlier copy, and writes at most the first three as
     * key1 to key3. Example: with [a, b, c], saving b gives [b, a, c]. Saving d then gives [d, a,
     * b, c], but only d, a and b are written, so c is dropped.
     */
    private void saveHistory(String key) {
    	if (StringUtils.isEmpty(key)) {
            return;
        }
        List<String> list = this.loadHistory();
        if (list.contains(key)) {
            list.remove(key);
        }
        list.add(0, key);
        SharedPreferences sp = this.getSharedPreferences("historySearchKey", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        int size = list.size();
        for (int i = 0; i < size && i <= 2; i++) {
            String key1 = list.get(i);
            ed.putString("key" + (i + 1), key1);
        }
        ed.commit();
    }
    
    /**
     * Reads up to three entries in slot order, most recent first. Empty slots are skipped, so the
     * list has zero to three items.
     */
    private List<String> loadHistory() {
        List<String> historyList = new ArrayList<String>();
        SharedPreferences sp = this.getSharedPreferences("historySearchKey", MODE_PRIVATE);
        String key1 = sp.getString("key1", "");
        String key2 = sp.getString("key2", "");
        String key3 = sp.getString("key3", "");
        if (!StringUtils.isEmpty(key1)) {
            historyList.add(key1);
        }
        if (!StringUtils.isEmpty(key2)) {
            historyList.add(key2);
        }
        if (!StringUtils.isEmpty(key3)) {
            historyList.add(key3);
        }
        return historyList;
    }
    
    /**
     * Removes every entry in the "historySearchKey" preferences, not just the three key slots.
     */
    private void clearHistory() {
        SharedPreferences sp = this.getSharedPreferences("historySearchKey", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.clear();
        ed.commit();
    }

}
