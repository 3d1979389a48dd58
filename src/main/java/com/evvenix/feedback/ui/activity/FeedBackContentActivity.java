package com.evvenix.feedback.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.feedback.AppResources;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.feedback.bean.FeedBackContentBean;
import com.evvenix.feedback.dao.FeedbackDao;
import com.evvenix.feedback.ui.adapter.FeedBackTypeAdapter;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Writes one feedback of the type FeedBackActivity picked (extras parent_id, parent_type,
 * parent_prompt): the type's sub-types to choose from, and the text. Sent, it opens the user's
 * feedback list.
 */
public class FeedBackContentActivity extends BaseActivity implements ApiResultListener {
    private static final String TAG = "FeedBackContentActivity";
    private static final int REQUEST_SUB_TYPES = 1001;
    private static final int REQUEST_SEND = 1002;

    private final List<FeedBackContentBean.FeedBackContent> subTypes = new ArrayList<FeedBackContentBean.FeedBackContent>();
    private FeedBackTypeAdapter adapter;
    private EditText contentInput;
    private FeedbackDao dao;
    private String typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(AppResources.layout.activity_feed_back_content);
        String parentId = getIntent().getStringExtra("parent_id");
        typeId = parentId;
        setTitle(getIntent().getStringExtra("parent_type"));
        contentInput = (EditText) findViewById(AppResources.id.feedback_content_input);
        contentInput.setHint(getIntent().getStringExtra("parent_prompt"));
        ListView listView = (ListView) findViewById(AppResources.id.feedback_type_listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new FeedBackTypeAdapter(this, subTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeId = subTypes.get(position).getId();
            }
        });
        findViewById(AppResources.id.btn_send_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        dao = new FeedbackDao(this);
        dao.setListener(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[parent_id]", parentId);
        dao.getQuestionList(params, TAG, REQUEST_SUB_TYPES, false);
    }

    private void send() {
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, getResources().getString(AppResources.string.send_msg_attention));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[fq_id]", typeId);
        params.put("params[content]", content);
        dao.addUserFeedback(params, TAG, REQUEST_SEND, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (requestCode == REQUEST_SUB_TYPES && result != null && ((FeedBackContentBean) result).getData() != null) {
            subTypes.addAll(((FeedBackContentBean) result).getData());
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_SEND && result != null && ((BooleanBean) result).isData()) {
            ActivityUtil.startActivity(this, FeedBackListActivity.class);
            finish();
        } else if (requestCode == REQUEST_SEND) {
            ToastUtils.show(this, getResources().getString(AppResources.string.resend_attention));
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (requestCode == REQUEST_SEND) {
            ToastUtils.show(this, getResources().getString(AppResources.string.resend_attention));
        }
    }
}
