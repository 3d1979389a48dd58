/*
 * Lets the user report a piece of content. The screen shows the author's name followed by either
 * the title or the body passed in the launching Intent. The user picks one of five reasons from a
 * radio group and can add remarks, which are posted through TopicDao. onCheckedChanged records the
 * chosen reason in pos, and the commit menu item turns pos, targetId, type and the remarks into
 * request parameters. The DAO's callbacks close the screen on either outcome, with a success or
 * failure toast.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ClipboardImageUtils;

import java.util.HashMap;

public class ReporterActivity extends BaseActivity implements OnCheckedChangeListener, ApiResultListener {
	private RadioGroup report_radioGroup;
	protected TopicDao mTopicDao;
	private TextView content;
	private EditText mRemarksText;
	private String targetId;
	private String type;
	/**
	 * Index of the chosen reason, 0 to 4; -1 means none is chosen yet and blocks the commit.
	 */
	private int pos = -1;
	/**
	 * Number of images in the reported content; it is -1 when the extra is missing or is not a
	 * number.
	 */
	private int imagesize;
	private Intent intent;
	private String report_title;
	private String report_content;
	private String report_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getResources().getString(SnsResources.StringRes.global_report));
		setContentView(SnsResources.LayoutIds.activity_report);
		setActionBar();
		initViews();
	}

	private void initViews() {
		mTopicDao = new TopicDao(this);
		// The DAO reports back to this activity through the ApiResultListener methods below.
		mTopicDao.setListener(this);

		intent = getIntent();
		type = getIntent().getStringExtra("type");
		targetId = intent.getStringExtra("targetId");
		report_title = intent.getStringExtra("report_title");
		report_content = intent.getStringExtra("report_content");
		// Image tags become their alt text before the remaining markup is stripped, so images
		// leave readable text behind; a missing extra becomes an empty string.
		report_content = report_content == null ? "" : ClipboardImageUtils.replaceImgTagsWithAlt(report_content);
		// strip any remaining HTML tags
		report_content = report_content == null ? "" : report_content.replaceAll("<[^>]+>" ,"");
		report_name = intent.getStringExtra("report_name");
		// Every caller puts the comment's image_count, a String.
		try {
			// Integer.parseInt also throws NumberFormatException for a null string, so a missing
			// extra ends up as -1 and no picture labels are added.
			imagesize = Integer.parseInt(intent.getStringExtra("imagesize"));
		} catch (NumberFormatException e) {
			imagesize = -1;
		}

		report_radioGroup = (RadioGroup) findViewById(SnsResources.IdRes.report_radiogroup);
		report_radioGroup.setOnCheckedChangeListener(this);
		content = (TextView) findViewById(SnsResources.IdRes.report_nameandcontent);
		mRemarksText = (EditText) findViewById(SnsResources.IdRes.report_remarks);

		String str = report_name + "：";
		String contentStr = "";
		// Type "3" shows the title instead of the body.
		if ("3".equals(type)) {
			contentStr = str + report_title;
		} else {
			contentStr = str + report_content;
		}

		int tempColor = ThemeManager.resolveColorFromAttr(this, SnsResources.ThemeRes.t_5);
		int bodyColor = ThemeManager.resolveColorFromAttr(this, SnsResources.ThemeRes.t_3);

		// The picture label is appended once per image, so imagesize 2 adds it twice. This happens
		// only when the body text is non-empty, whichever of title or body is shown.
		if (imagesize > 0 && !StringUtils.isEmpty(report_content)) {
			for (int i = 0; i < imagesize; i++) {
				contentStr = contentStr + getString(SnsResources.StringRes.report_pic);
			}
		}
		Log.i("ReporterActivity", "contentStr:" + contentStr);
		SpannableString sp = new SpannableString(contentStr);
		// The first colour covers the name plus the one-character full-width colon, e.g. indexes 0
		// to 4 for "Ann：".
		sp.setSpan(new ForegroundColorSpan(tempColor), 0, report_name.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// With a 3-character name the body span starts at 4, so it is set only when contentStr is
		// longer than 4.
		if (contentStr.length() > report_name.length() + 1) {
			sp.setSpan(new ForegroundColorSpan(bodyColor), report_name.length() + 1, contentStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		content.setText(sp);

		// Keeps the keyboard hidden on entry and resizes the window when it opens for the remarks
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(SnsResources.MenuRes.actionbar_menu_commit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean result = true;
		if (itemId == android.R.id.home) {
			ActivityUtil.finishActivity(this);
		} else if (itemId == SnsResources.IdRes.menu_commit) {
			// Without a reason nothing is sent; the user only gets a toast.
			if (pos == -1) {
				ToastUtils.show(getApplicationContext(), getString(SnsResources.StringRes.report_empty));
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				// The reason is sent as the 0-based index of the checked button.
				params.put("params[reason]", pos + "");
				params.put("params[target_id]", targetId);
				params.put("params[type]", type);
				// The remarks key is always present, with an empty value when nothing was typed.
				if(TextUtils.isEmpty(mRemarksText.getText().toString())){
					params.put("params[remarks]","");
				}else{
					params.put("params[remarks]",mRemarksText.getText().toString());
				}
				// 109 is the request type that onSuccess checks for.
				mTopicDao.sendReport(params, 109);
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// IDs outside the five buttons leave pos unchanged.
		if (checkedId == SnsResources.IdRes.report_id_01) {
			pos = 0;
		} else if (checkedId == SnsResources.IdRes.report_id_02) {
			pos = 1;
		} else if (checkedId == SnsResources.IdRes.report_id_03) {
			pos = 2;

		} else if (checkedId == SnsResources.IdRes.report_id_04) {
			pos = 3;
		} else if (checkedId == SnsResources.IdRes.report_id_05) {
			pos = 4;

		}

	}

	@Override
	public void onStart(int reqType) {

	}

	@Override
	public void onSuccess(int reqType, BaseBean resultData) {
		// Only the report request closes the screen here. The toast uses this activity as its
		// context and is still shown after finish().
		if (reqType == 109) {
			finish();
			Toast.makeText(this, getResources().getString(SnsResources.StringRes.report_success), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(VolleyError error, int reqType) {
		// Any failure closes the screen, whatever the request type, so typed remarks are lost and
		// the user must reopen the screen to retry.
		finish();
		Toast.makeText(this, getResources().getString(SnsResources.StringRes.global_commit_fail), Toast.LENGTH_LONG).show();
	}

}
