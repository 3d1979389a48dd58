package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.CoinsBean;
import com.evvenix.module.user.bean.TaskListBean;
import com.evvenix.module.user.dao.TaskDao;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The task center: the user's coin balance, the tasks with their rewards and the way to the free
 * coins. Returns RESULT_OK when coins were taken there.
 */
public class UserTaskActivity extends BaseActivity implements ApiResultListener {

    private static final int REQUEST_COINS = 100;
    private static final int REQUEST_TASKS = 101;
    private static final int REQUEST_FREE_COINS = 102;

    private TaskDao taskDao;
    private TextView coinText;
    private ArrayAdapter<TaskListBean.TaskBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_user_task);
        setTitle(R.string.user_task_title);
        coinText = (TextView) findViewById(R.id.task_coin_text);
        adapter = new ArrayAdapter<TaskListBean.TaskBean>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, new ArrayList<TaskListBean.TaskBean>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TaskListBean.TaskBean task = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(task.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getString(
                        "1".equals(task.getStatus()) ? R.string.task_done : R.string.task_reward, task.getReward()));
                return view;
            }
        };
        ((ListView) findViewById(R.id.task_list)).setAdapter(adapter);
        ((TextView) findViewById(R.id.task_free_coin)).setText(getString(R.string.get_coin_title, AppConstants.bCoinName));
        findViewById(R.id.task_free_coin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivityForResult(UserTaskActivity.this, FreeCoinsActivity.class, REQUEST_FREE_COINS);
            }
        });
        taskDao = new TaskDao(this);
        taskDao.setListener(this);
        taskDao.getCoinsInfo(new HashMap<String, String>(), REQUEST_COINS);
        taskDao.getTaskList(new HashMap<String, String>(), REQUEST_TASKS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FREE_COINS && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            taskDao.getCoinsInfo(new HashMap<String, String>(), REQUEST_COINS);
            taskDao.getTaskList(new HashMap<String, String>(), REQUEST_TASKS);
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (requestCode == REQUEST_COINS && result instanceof CoinsBean && ((CoinsBean) result).getData() != null) {
            coinText.setText(getString(R.string.task_coins, AppConstants.bCoinName, ((CoinsBean) result).getData().getB_coins()));
        } else if (requestCode == REQUEST_TASKS && result instanceof TaskListBean && ((TaskListBean) result).getData() != null) {
            adapter.clear();
            adapter.addAll(((TaskListBean) result).getData());
        }
    }

    @Override
    public void onError(VolleyError exception, int requestCode) {
        if (requestCode == REQUEST_COINS) {
            coinText.setText(R.string.DATA_LOAD_ERROR);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtil.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
