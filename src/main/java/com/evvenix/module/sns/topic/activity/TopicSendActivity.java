package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.listener.ToolBarImageClickListener;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts a new square topic. TOPIC_TITLE, when given, starts the text as "#title#". The tool bar
 * picks photos (PhotoChooseActivity); each is uploaded in turn and the topic is sent with their
 * attachment ids. A sent topic finishes with RESULT_OK and an Intent, which makes the calling list
 * refresh.
 */
public class TopicSendActivity extends BaseActivity implements ApiResultListener, ToolBarImageClickListener {
    public static final String TAG = "TopicSendActivity";
    public static final String TOPIC_TITLE = "topic_title";

    private static final int REQUEST_SEND = 1;
    private static final int REQUEST_UPLOAD = 2;

    private EditText mContent;
    private ToolBarLayout mToolBar;
    /** The picked photos' paths, and the attachment ids of those uploaded for this send. */
    private final ArrayList<String> mImages = new ArrayList<String>();
    private final ArrayList<String> mAttachmentIds = new ArrayList<String>();
    private TopicDao mTopicDao;
    private boolean mSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutIds.activity_topic_send);
        setActionBar();
        mContent = (EditText) findViewById(SnsResources.IdRes.topic_send_content);
        mToolBar = (ToolBarLayout) findViewById(SnsResources.IdRes.toolbar);
        mToolBar.setMaxPic(PhotoChooseActivity.MAX_PIC_FEEDS);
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
            mAttachmentIds.clear();
            sendNext(content);
        }
    }

    /** Uploads the next picked photo, or sends the topic once all are uploaded. */
    private void sendNext(String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (mAttachmentIds.size() < mImages.size()) {
            params.put("params[attachment_type]", mImages.size() == 1 ? TopicDao.ATTACHMENT_TYPE_DYNAMIC_SINGLE_IMAGE
                    : TopicDao.ATTACHMENT_TYPE_DYNAMIC_MULTI_IMAGE);
            mTopicDao.upLoadImageNew(REQUEST_UPLOAD, new File(mImages.get(mAttachmentIds.size())), params, TAG);
        } else {
            params.put("params[content]", content);
            params.put("params[attachment_ids]", TextUtils.join(",", mAttachmentIds));
            mTopicDao.sendTopic(params, REQUEST_SEND);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoChooseActivity.REQUEST_CODE_PIC_LIST && resultCode == RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("image_path_array");
            mToolBar.updateImages(images, this);
            mToolBar.showImageLayout();
            onDelImageCountClick(images);
        }
    }

    @Override
    public void onDelImageCountClick(ArrayList<String> images) {
        mImages.clear();
        mImages.addAll(images);
        mImages.remove(ToolBarLayout.MORE_SIGN);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        if (requestCode == REQUEST_UPLOAD && bean != null && ((UpLoadPicBean) bean).getData() != null) {
            mAttachmentIds.add(((UpLoadPicBean) bean).getData().getAttachment_id());
            sendNext(mContent.getText().toString().trim());
            return;
        }
        mSending = false;
        if (requestCode == REQUEST_SEND && bean != null && "200".equals(bean.getCode())) {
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
