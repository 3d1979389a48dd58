package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.common.ApiConstants;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.UserFanListBean;
import com.evvenix.module.user.dao.UserFanDao;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A user's fans (extra "isMyFans" true) or the users they follow, for the extra "user_id"; the
 * extra "count" is shown in the title. Each row follows or unfollows its user.
 */
public class UserFanAndAttentionActivity extends BaseActivity implements ApiResultListener {

    private static final int REQUEST_LIST = 100;
    private static final int REQUEST_FOLLOW = 101;

    private UserFanDao fanDao;
    private final List<UserFanListBean.UserFanBean> users = new ArrayList<UserFanListBean.UserFanBean>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_user_fan_attention);
        boolean fans = getIntent().getBooleanExtra("isMyFans", false);
        String count = getIntent().getStringExtra("count");
        setTitle(getString(fans ? R.string.user_fans_title : R.string.user_follows_title, count == null ? "0" : count));
        adapter = new FanAdapter();
        ((ListView) findViewById(R.id.user_fan_list)).setAdapter(adapter);
        fanDao = new UserFanDao(this);
        fanDao.setListener(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", fans ? ApiConstants.USER_GET_FANS : ApiConstants.USER_GET_ATTENTIONS);
        params.put("params[user_id]", getIntent().getStringExtra("user_id"));
        fanDao.getUserFanOrAttention(REQUEST_LIST, 0, params);
    }

    private void follow(int position) {
        UserFanListBean.UserFanBean user = users.get(position);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "1".equals(user.getIs_follow()) ? ApiConstants.USER_CANCEL_ATTENTION : ApiConstants.USER_SET_ATTENTION);
        params.put("params[touserid]", user.getUser_id());
        fanDao.sendAttentionOperate(REQUEST_FOLLOW, params, position);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (requestCode == REQUEST_LIST && result instanceof UserFanListBean) {
            users.clear();
            if (((UserFanListBean) result).getData() != null) {
                users.addAll(((UserFanListBean) result).getData());
            }
            findViewById(R.id.user_fan_empty).setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_FOLLOW && result instanceof BooleanBean && ((BooleanBean) result).isData()) {
            UserFanListBean.UserFanBean user = users.get((Integer) result.getParams());
            user.setIs_follow("1".equals(user.getIs_follow()) ? "0" : "1");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(VolleyError exception, int requestCode) {
        ToastUtils.show(this, getString(R.string.DATA_LOAD_ERROR));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtil.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class FanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_user_fan, parent, false);
            }
            UserFanListBean.UserFanBean user = users.get(position);
            ImageLoader.getInstance().displayImage(user.getAvatar(),
                    (ImageView) convertView.findViewById(R.id.user_fan_avatar), AppConstants.AVATAR_OPTIONS);
            ((TextView) convertView.findViewById(R.id.user_fan_name)).setText(user.getNickname());
            TextView followView = (TextView) convertView.findViewById(R.id.user_fan_follow);
            followView.setText("1".equals(user.getIs_follow()) ? R.string.user_unfollow : R.string.user_follow);
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow(position);
                }
            });
            return convertView;
        }
    }
}
