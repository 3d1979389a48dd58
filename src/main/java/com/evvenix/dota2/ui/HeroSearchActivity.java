/*
 * Searches heroes by text or voice input. A hero list is loaded once from a local JSON file. Each
 * search trims the input into keyword, saves it in a three-entry history in SharedPreferences, and
 * hands the hero list and a callback to a FilterTask. The callback's matches tests name and
 * nickname against keyword, and onResult fills the grid adapter. A ViewAnimator switches between
 * results, a no-result view and a voice prompt, and a history list appears whenever the box is
 * empty. Voice input goes through a recognizer dialog, and each recognized segment is merged into
 * the box and triggers a search.
 */
package com.evvenix.dota2.ui;

import android.content.Intent;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewAnimator;

import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.HeroListAdapter;
import com.evvenix.dota2.bean.HeroBriefListBean;
import com.evvenix.dota2.bean.HeroBriefListBean.HeroBriefBean;
import com.evvenix.dota2.ui.task.FilterTask;
import com.evvenix.dota2.ui.task.FilterTask.FilterCallback;
import com.evvenix.dota2.voice.ResultParser;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 英雄搜索页面
 */
public class HeroSearchActivity extends BaseActivity implements OnClickListener {

	private View backView;
	private View voiceButton;
	private View deleteButton;
	private View searchButton;
	private EditText searchInput;
	private ViewAnimator resultAnimator;
	private GridView heroGrid;

	/**
	 * Backs the result grid; it is cleared whenever the box empties or a search returns nothing.
	 */
	private HeroListAdapter heroAdapter;
	/**
	 * The list every FilterTask searches; it falls back to an empty list when the JSON cannot be
	 * read or parsed.
	 */
	private ArrayList<HeroBriefBean> heroList;
	/**
	 * Trimmed search text written by doSearch and read by matches, so it must be set before the
	 * filter runs.
	 */
	private String keyword;

	// 语音识别对象
	private SpeechRecognizer speechRecognizer;
	// 语音识别弹出的对话框
	private RecognizerDialog recognizerDialog;
	// 语音配置对象
	private InitListener initListener;
	// 基本听写对话框监听器
	private RecognizerDialogListener recognizerDialogListener;
	// 语音识别监听器
	private RecognizerListener recognizerListener;

	// 用HashMap存储听写结果
	private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();

	private int resultCount = 0;

	// 搜索框文字监听器
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// An empty box restores the idle state: the voice button comes back, the delete button
		// hides, results are hidden and cleared, and history is shown. Any text swaps the voice
		// button for the delete button. Clearing through the delete button lands here too.
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				if (StringUtils.isEmpty(s.toString())) {
					voiceButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.GONE);
					resultAnimator.setVisibility(View.GONE);
					heroAdapter.clear();
					showHistory();
				} else {
					voiceButton.setVisibility(View.GONE);
					deleteButton.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	// 搜索框回车按钮监听器
	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

		// Only the keyboard's search action starts a search, and blank or whitespace-only text
		// shows a toast instead. Returning true for every action marks each one as handled here.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String text = searchInput.getText().toString().trim();
				if (!StringUtils.isEmpty(text)) {
					doSearch();
				} else {
					ToastUtils.show(HeroSearchActivity.this, getString(R.string.search_input_empty_hint));
				}
			}
			return true;
		}
	};

	// 搜索回调
	private FilterCallback<HeroBriefBean> searchCallback = new FilterCallback<HeroBriefBean>() {

		@Override
		public void onStart() {
			// 搜索开始
		}

		// A non-empty result replaces the grid items. A null or empty result shows animator child
		// 1, the no-result view appended in initViews, and empties the grid.
		@Override
		public void onResult(List<HeroBriefBean> result) {
			// 搜索结果处理
			if (result != null && result.size() != 0) {
				heroAdapter.setHeroes(result);
			} else {
				resultAnimator.setDisplayedChild(1);
				heroAdapter.clear();
			}
		}

		// A hero matches when its name or nickname contains keyword as a substring, so keyword
		// "ab" matches a nickname "xaby". Null beans and null fields never match.
		@Override
		public boolean matches(HeroBriefBean t) {
			// 过滤搜索结果
			if (t != null) {
				if ((t.getHero_name() != null && t.getHero_name().contains(keyword))
						|| (t.getNickname() != null && t.getNickname().contains(keyword))) {
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Order matters here. initViews must run first because initHeroList and showHistory use its
	 * views, and initVoice must create the dialog before checkVoiceIntent can start voice input.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenAcitonBar();
		setContentView(R.layout.activity_hero_search);
		initViews();
		initHeroList();
		initVoice();
		// When the remote config value is "0", the voice button is hidden and any voice request in
		// the launch intent is ignored. Any other value, including null, enables it.
		String switchIce = UcmManager.getInstance().getConfig("g_ice_search_enable");
		if ("0".equals(switchIce)) {
			voiceButton.setVisibility(View.GONE);
		} else {
			voiceButton.setVisibility(View.VISIBLE);
			checkVoiceIntent();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the box holds text, the keyboard stays hidden on return, replacing the
		// always-visible mode that initViews sets for the first, empty screen.
		if (searchInput != null && !StringUtils.isEmpty(searchInput.getText().toString())) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	@Override
	protected void onDestroy() {
		// Voice objects are released before the base class tears down.
		if (recognizerDialog != null) {
			recognizerDialog.dismiss();
		}
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityUtil.finishActivity(this);
			break;
		case R.id.search_do:
			doSearch();
			// UMeng statistic
			MobclickAgent.onEvent(this, "hero_search");
			break;
		// The voice prompt view is shown behind the dialog and stays until a result runs doSearch.
		case R.id.search_voice:
			showLoading();
			startVoiceInput();
			// UMeng statistic
			MobclickAgent.onEvent(this, "voice_search");
			break;
		case R.id.search_delete:
			// Emptying the text lets the text watcher reset the buttons, the results and the
			// history.
			searchInput.setText("");
			break;
		}
	}

	private void initViews() {
		backView = findViewById(R.id.back);
		voiceButton = findViewById(R.id.search_voice);
		deleteButton = findViewById(R.id.search_delete);
		searchButton = findViewById(R.id.search_do);
		searchInput = (EditText) findViewById(R.id.search_input);
		resultAnimator = (ViewAnimator) findViewById(R.id.animator_container);
		heroGrid = (GridView) findViewById(R.id.gridview);

		backView.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);

		// These two views are appended after the layout's own children. showLoading shows child 2
		// and onResult shows child 1, so they pick the voice prompt and the empty view only if the
		// layout supplies exactly one child at index 0.
		View emptyView = EmptyViewUtils.getEmptyView(this, R.drawable.empty_icon_5, getString(R.string.agridviewsix_list_empty), getResources().getColor(R.color.t_2));
		resultAnimator.addView(emptyView);
		View voiceAttentionView = EmptyViewUtils.getEmptyView(this, R.drawable.empty_icon_voice, getString(R.string.search_voice_attention), getResources().getColor(R.color.t_2));
		resultAnimator.addView(voiceAttentionView);

		backView.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchInput.setHint(R.string.search_hint);

		searchInput.addTextChangedListener(searchTextWatcher);
		searchInput.setOnEditorActionListener(editorActionListener);

		// The keyboard opens with the screen, and the window pans instead of resizing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void initHeroList() {
		heroAdapter = new HeroListAdapter(this);
		heroGrid.setAdapter(heroAdapter);
		heroGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Bundle b = new Bundle();
				// A missing item leaves hero_id out of the bundle, yet the detail screen still
				// opens.
				HeroBriefBean heroBriefBean = (HeroBriefBean) heroAdapter.getItem(position);
				if (heroBriefBean != null) {
					b.putInt("hero_id", heroBriefBean.getId());
				}

				HeroDetailActivity.launch(HeroSearchActivity.this, b);
			}
		});

		// Called after initViews, so saved history is on screen before the user types.
		showHistory();

		HeroBriefListBean hero = null;
		try {
			// Any read or parse failure is swallowed and leaves hero null, so searches then have
			// no heroes to match.
			hero = GameApiClient.parseJson(FileUtils.getTextFromLocal(this, "guide/tblhero/total/total.json"), HeroBriefListBean.class);
		} catch (Exception e) {
		}
		if (hero != null) {
			heroList = hero.getData();
		} else {
			heroList = new ArrayList<HeroBriefListBean.HeroBriefBean>();
		}
	}

	private void checkVoiceIntent() {
		Intent i = getIntent();
		// performClick goes through onClick, so a launch with search_by_voice shows the prompt,
		// opens the dialog and records the same analytics event as a tap.
		if (i != null && i.getBooleanExtra("search_by_voice", false)) {
			voiceButton.performClick();
		}
	}

	/**
	 * 显示语音提示视图
	 */
	private void showLoading() {
		if (historyLayout != null) {
			historyLayout.setVisibility(View.GONE);
		}

		if (resultAnimator != null) {
			resultAnimator.setVisibility(View.VISIBLE);
			resultAnimator.setDisplayedChild(2);
		}
	}

	/**
	 * 显示搜索历史
	 */
	public void showHistory() {
		// The views and the clear footer are set up only on the first call, so repeated calls
		// never add a second footer.
		if (historyLayout == null) {
			historyLayout = findViewById(R.id.layout_history);
			historyList = (ListView) findViewById(R.id.history_search_list);
			View view = getLayoutInflater().inflate(R.layout.search_history_clear, null);
			historyList.addFooterView(view);
		}

		final List<String> history = loadHistory();

		// With no saved history nothing changes here, and the history panel keeps whatever
		// visibility it had.
		if (history.size() > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.search_history_item, R.id.item_key, history);
			historyList.setAdapter(adapter);
			historyList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The footer sits right after the last entry, so a position equal to the entry
					// count is the clear row. With three entries, position 3 clears and positions
					// 0 to 2 search.
					if (position == history.size()) {// 清空
						history.clear();
						clearHistory();
					} else {

						// Setting the text fires the watcher with non-empty text, then the cursor
						// moves to the end before searching.
						searchInput.setText(history.get(position));
						searchInput.setSelection(history.get(position).length());
						doSearch();
					}
					historyLayout.setVisibility(View.GONE);
				}
			});

			historyLayout.setVisibility(View.VISIBLE);
			if (resultAnimator != null) {
				resultAnimator.setVisibility(View.GONE);
			}
		}
	}

	// 搜索历史视图
	private View historyLayout;
	private ListView historyList;

	/**
	 * 执行搜索
	 */
	public void doSearch() {
		// The text is trimmed before the check, so "  " counts as empty and shows a toast without
		// touching history.
		keyword = searchInput.getText().toString().trim();
		if (StringUtils.isEmpty(keyword)) {
			ToastUtils.show(HeroSearchActivity.this, "请输入关键字！");
		} else {
			// 隐藏输入法
			hideSoftInput();
			// Saved before filtering, so a search that finds nothing still enters history.
			saveHistory(keyword);

			if (historyLayout != null && historyLayout.getVisibility() == View.VISIBLE) {
				historyLayout.setVisibility(View.GONE);
			}
			if (resultAnimator != null) {
				resultAnimator.setVisibility(View.VISIBLE);
				// Child 0 stays shown unless onResult switches to the empty view.
				resultAnimator.setDisplayedChild(0);
			}

			// Each search builds a new task over the same heroList, and keyword already holds the
			// new term for matches to read.
			FilterTask<HeroBriefBean> task = new FilterTask<HeroBriefBean>(heroList, searchCallback);
			task.execute();
		}

	}

	/**
	 * 存储字符串到搜索历史中
	 * 
	 * @param s
	 */
	private void saveHistory(String s) {
		// Moves s to the front, then stores the first three entries. For example, history [a, b,
		// c] with s = b becomes [b, a, c]. With s = d it becomes [d, a, b, c], so d, a and b are
		// stored and c is dropped.
		if (StringUtils.isEmpty(s)) {
			return;
		}

		List<String> history = loadHistory();

		if (history.contains(s)) {
			history.remove(s);
		}
		history.add(0, s);

		SharedPreferences sp = getSharedPreferences("historySearchKey", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		for (int i = 0, size = history.size(); i < size; i++) {
			// Only indices 0 to 2 are written, into key1 to key3.
			if (i <= 2) {
				String temp = history.get(i);
				editor.putString("key" + (i + 1), temp);
			}
		}
		editor.commit();
	}

	/**
	 * 读取所有搜索历史
	 */
	private List<String> loadHistory() {
		// Reads key1 to key3 in that order and skips empty slots, so the list holds zero to three
		// entries, newest first.
		List<String> history = new ArrayList<String>();
		SharedPreferences sp = getSharedPreferences("historySearchKey", MODE_PRIVATE);
		String key1 = sp.getString("key1", "");
		String key2 = sp.getString("key2", "");
		String key3 = sp.getString("key3", "");
		if (!StringUtils.isEmpty(key1))
			history.add(key1);

		if (!StringUtils.isEmpty(key2))
			history.add(key2);

		if (!StringUtils.isEmpty(key3))
			history.add(key3);

		return history;
	}

	/**
	 * 清除历史搜索
	 */
	private void clearHistory() {
		// Removes every key of the history preferences file at once.
		SharedPreferences sp = getSharedPreferences("historySearchKey", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 初始化语音设置
	 */
	public void initVoice() {

		// Listeners come first because initRecognizer passes initListener to both the recognizer
		// and the dialog.
		createListeners();

		initRecognizer();
	}

	/**
	 * 初始化语音识别器
	 */
	public void initRecognizer() {

		// 初始化语音识别对象
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener);

		// 设置听写参数
		speechRecognizer.setParameter("domain", "iat");
		speechRecognizer.setParameter("language", "zh_cn");
		speechRecognizer.setParameter("accent", "mandarin ");
		speechRecognizer.setParameter("asr_ptt", "0");

		// 初始化语音识别弹出的对话框
		recognizerDialog = new RecognizerDialog(this, initListener);
	}

	/**
	 * 创建监听对象
	 */
	public void createListeners() {

		// 创建初始化监听
		initListener = new InitListener() {

			@Override
			public void onInit(int code) {
				// Any non-zero code is reported in a toast as an initialisation failure, with the
				// code.
				if (code != 0) {
					ToastUtils.show(HeroSearchActivity.this, "初始化失败，错误码：" + code);
				}
			}
		};

		// 创建语音识别对话框监听
		recognizerDialogListener = new RecognizerDialogListener() {

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				// Each result is handled whether or not isLast, so every segment updates the box
				// and reruns the search.
				handleVoiceResult(results);
			}

			@Override
			public void onError(SpeechError error) {
				ToastUtils.show(HeroSearchActivity.this, error.getPlainDescription(true));
			}
		};

		// 创建语音识别监听
		recognizerListener = new RecognizerListener() {

			@Override
			public void onVolumeChanged(int volume) {
				ToastUtils.show(HeroSearchActivity.this, "当前正在说话，音量大小：" + volume);
			}

			@Override
			public void onResult(RecognizerResult result, boolean isLast) {
				handleVoiceResult(result);
			}

			@Override
			public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			}

			@Override
			public void onError(SpeechError error) {
				ToastUtils.show(HeroSearchActivity.this, error.getPlainDescription(true));
			}

			@Override
			public void onEndOfSpeech() {
				ToastUtils.show(HeroSearchActivity.this, "结束说话");
			}

			@Override
			public void onBeginOfSpeech() {
				ToastUtils.show(HeroSearchActivity.this, "开始说话");
			}
		};
	}

	/**
	 * 处理语音识别结果
	 * 
	 * @param results
	 */
	private void handleVoiceResult(RecognizerResult results) {
		// 读取语音识别结果
		String text = ResultParser.parseWords(results.getResultString());

		// sn tags each result segment. Keying resultMap by sn lets a repeated sn replace its
		// earlier text, while the LinkedHashMap keeps first-arrival order. If the JSON cannot be
		// read, sn stays null and the text goes under the null key.
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject object = new JSONObject(results.getResultString());
			sn = object.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		resultMap.put(sn, text);

		StringBuffer sb = new StringBuffer();
		// Segments are joined in key order with no separator; for example, sn 1 → "hello" and sn 2
		// → "world" give "helloworld".
		for (String key : resultMap.keySet()) {
			sb.append(resultMap.get(key));
		}

		searchInput.setText(sb.toString());
		// The dialog closes on the first result. The joined text then goes through the normal
		// search path, which also saves it to history.
		recognizerDialog.dismiss();

		doSearch();
	}

	/**
	 * 开始语音输入
	 */
	public void startVoiceInput() {
		// 清空上次的识别结果
		resultMap.clear();

		// dialog方式，带有讯飞界面
		recognizerDialog.setListener(recognizerDialogListener);
		// Results arrive through recognizerDialogListener. resultMap was emptied just before, so
		// text from the previous utterance is not joined to the new one.
		recognizerDialog.show();
		ToastUtils.show(this, "请开始说话…");
	}
}
