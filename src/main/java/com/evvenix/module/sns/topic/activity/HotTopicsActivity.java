package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.TopicAdapter;
import com.evvenix.module.sns.topic.bean.SubjectBean;
import com.evvenix.module.sns.topic.bean.SubjectListBean;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * All hot square subjects; a tap opens the subject's topics in TopicFilterActivity.
 */
public class HotTopicsActivity extends BaseActivity implements ApiResultListener {
    private static final int REQUEST_HOT_TOPICS = 1;

    private final List<SubjectBean> mSubjects = new ArrayList<SubjectBean>();
    private TopicAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutIds.activity_hot_topics);
        setActionBar();
        GridView grid = (GridView) findViewById(SnsResources.IdRes.gridview);
        mAdapter = new TopicAdapter(this, mSubjects);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HotTopicsActivity.this, TopicFilterActivity.class);
                intent.putExtra("subject_id", mSubjects.get(position).getId());
                ActivityUtil.startActivity(HotTopicsActivity.this, intent);
            }
        });
        TopicDao dao = new TopicDao(this);
        dao.setListener(this);
        dao.fetchHotTopics(new java.util.HashMap<String, String>(), REQUEST_HOT_TOPICS, true);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        if (bean instanceof SubjectListBean && ((SubjectListBean) bean).getData() != null) {
            mSubjects.clear();
            mSubjects.addAll(((SubjectListBean) bean).getData());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
