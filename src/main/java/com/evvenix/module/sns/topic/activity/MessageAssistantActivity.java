package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.MessageBean;
import com.evvenix.bean.MessageListBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.adapter.MessageAssistantListAdapter;
import com.evvenix.module.sns.topic.listener.MessageClickListener;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The system announcements, opened from the message tab's announcement row. A link opens the
 * content its data names (type "2" news, else a topic); the menu's clear empties the list.
 */
public class MessageAssistantActivity extends BaseActivity implements ApiResultListener, MessageClickListener {
    private static final int REQUEST_LIST = 1;
    private static final int REQUEST_CLEAR = 2;

    private MessageAssistantListAdapter mAdapter;
    private MessageDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutIds.activity_message_assistant);
        setActionBar();
        getSupportActionBar().setTitle(getString(SnsResources.StringRes.system_announcement));
        ListView list = (ListView) findViewById(SnsResources.IdRes.assistant_list);
        list.setEmptyView(findViewById(SnsResources.IdRes.assistant_empty));
        mAdapter = new MessageAssistantListAdapter(this, this);
        list.setAdapter(mAdapter);
        mDao = new MessageDao(this);
        mDao.setListener(this);
        mDao.getAssistantMessages(new HashMap<String, String>(), REQUEST_LIST, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(SnsResources.MenuRes.actionbar_menu_message_detail_operate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == SnsResources.IdRes.menu_clear) {
            mDao.delMessages(new HashMap<String, String>(), REQUEST_CLEAR, -1, "announcement");
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onItemClick(String type, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", data);
        ActivityUtil.startActivity(this, "2".equals(type) ? NewsDetailActivity.class : TopicDetailActivity.class, bundle);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        if (requestCode == REQUEST_CLEAR) {
            mAdapter.setDataList(new ArrayList<MessageBean>());
        } else if (bean != null) {
            mAdapter.setDataList(((MessageListBean) bean).getData());
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
