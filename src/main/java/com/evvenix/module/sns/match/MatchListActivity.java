package com.evvenix.module.sns.match;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.database.MatchRemindDBTask;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.helper.TimeFormatter;
import com.evvenix.module.sns.match.alarm.AlarmManagerUtils;
import com.evvenix.module.sns.topic.CompetitionDao;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean.MatchScheduleBean;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The match schedule. Each row can set a reminder before its start (AlarmManagerUtils), and a tap
 * opens MatchDetailActivity.
 */
public class MatchListActivity extends BaseActivity implements ApiResultListener {
    private static final int REQUEST_SCHEDULES = 1;

    private final List<MatchScheduleBean> mMatches = new ArrayList<MatchScheduleBean>();
    private MatchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutIds.activity_match_list);
        setActionBar();
        ListView list = (ListView) findViewById(SnsResources.IdRes.match_list);
        mAdapter = new MatchAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MatchListActivity.this, MatchDetailActivity.class);
                intent.putExtra(MatchDetailActivity.EXTRA_MATCH_ID, mMatches.get(position).getId());
                startActivity(intent);
            }
        });
        CompetitionDao dao = new CompetitionDao();
        dao.setListener(this);
        dao.loadSchedules(new java.util.HashMap<String, String>(), REQUEST_SCHEDULES, true);
    }

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        if (bean instanceof MatchScheduleListBean && ((MatchScheduleListBean) bean).getData() != null) {
            mMatches.clear();
            mMatches.addAll(((MatchScheduleListBean) bean).getData());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onError(VolleyError error, int requestId) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class MatchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMatches.size();
        }

        @Override
        public Object getItem(int position) {
            return mMatches.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(SnsResources.LayoutIds.match_list_item, parent, false);
            final MatchScheduleBean match = mMatches.get(position);
            ((TextView) view.findViewById(SnsResources.IdRes.title)).setText(match.getTitle());
            ((TextView) view.findViewById(SnsResources.IdRes.time))
                    .setText(TimeFormatter.getInstance().formatSeconds(match.getStart_time()));
            CheckBox remind = (CheckBox) view.findViewById(SnsResources.IdRes.match_remind);
            remind.setOnCheckedChangeListener(null);
            remind.setChecked(MatchRemindDBTask.isRemind(match.getId()));
            remind.setEnabled(!AlarmManagerUtils.isExpired(match.getStart_time()));
            remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (checked) {
                        AlarmManagerUtils.setMatchRemind(match.getStart_time(), match.getId(), match.getTitle());
                    } else {
                        AlarmManagerUtils.cancelRemind(match.getId());
                    }
                }
            });
            return view;
        }
    }
}
