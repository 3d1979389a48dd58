package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * Posts a new square topic. TOPIC_TITLE, when given, starts the text as "#title#". A sent topic
 * finishes with RESULT_OK and an Intent, which makes the calling list refresh.
 */
public class TopicSendActivity extends BaseActivity implements ApiResultListener {
    public static final String TAG = "TopicSendActivity";
    public static final String TOPIC_TITLE = "topic_title";

    private static final int REQUEST_SEND = 1;

    private EditText mContent;
    private TopicDao mTopicDao;
    private boolean mSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutIds.activity_topic_send);
        setActionBar();
        mContent = (EditText) findViewById(SnsResources.IdRes.topic_send_content);
        String title = getIntent().getStringExtra(TOPIC_TITLE);
        if (!TextUtils.isEmpty(title)) {
            mContent.setText("#" + title + "#");
            mContent.setSelection(mContent.length());
        }
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(SnsResources.MenuRes.actionbar_menu_commit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == SnsResources.IdRes.menu_commit) {
            send();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void send() {
        String content = mContent.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtils.show(this, getString(SnsResources.StringRes.comment_empty));
        } else if (!mSending) {
            mSending = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[content]", content);
            mTopicDao.sendTopic(params, REQUEST_SEND);
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        mSending = false;
        if (bean != null && "200".equals(bean.getCode())) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            ToastUtils.show(this, getString(SnsResources.StringRes.global_commit_fail));
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mSending = false;
        ToastUtils.show(this, getString(SnsResources.StringRes.global_commit_fail));
    }

    @Override
    protected void onDestroy() {
        mTopicDao.cancelRequest(TAG);
        super.onDestroy();
    }
}
