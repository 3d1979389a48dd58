/*
 * Sends one feedback chat message and reports the outcome through SendCallback. All work starts in
 * the constructor. A message with a picture path first has the picture compressed on a worker
 * thread, which stores the result in picFile and posts to the handler. The handler then runs
 * uploadPic, and the upload reply's attachment id is copied onto the bean before sendFeedback
 * posts the message. A message without a picture path goes straight to sendFeedback. Both requests
 * answer through onSuccess or onError, told apart by their request codes, and every failure path
 * shown calls onSendFailed with the same bean.
 */
package com.evvenix.feedback.ui.activity;

import android.content.Context;
import com.evvenix.support.component.util.BitmapUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.feedback.bean.FeedBackChatBean;
import com.evvenix.feedback.dao.FeedbackDao;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;

import java.io.File;
import java.util.HashMap;

public class FeedBackChatPresenter implements ApiResultListener {

    private static final String TAG = FeedBackChatPresenter.class.getSimpleName();

    protected static final int UPLOAD_PIC_REQUEST = 101;

    protected static final int SEND_FEEDBACK_REQUEST = 102;

    /**
     * Replies to both requests come back to this presenter because it registers itself as the
     * listener in the constructor.
     */
    public FeedbackDao requester;

    private Context context;

    private SendCallback callback;

    private String picPath;

    private FeedBackChatBean chatBean;

    public final static String ATTACHMENT_TYPE_PIC = "11";

    /**
     * Set only by a successful upload reply, and checked by sendFeedback to decide whether to send
     * the attachment parameter.
     */
    private String attachmentId;

    /**
     * Written by the compression thread and read by uploadPic after the handler message arrives,
     * so it is only valid once that message has been handled.
     */
    private File picFile;

    private Handler handler;

    public interface SendCallback {
        void onSendSuccess(FeedBackChatBean feedBackChatBean);

        void onSendFailed(FeedBackChatBean feedBackChatBean);
    }

    public FeedBackChatPresenter(Context context, FeedBackChatBean feedBackChatBean, SendCallback callback) {
        this.context = context;
        this.chatBean = feedBackChatBean;
        this.callback = callback;
        requester = new FeedbackDao(context);
        requester.setListener(this);
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // uploadPic runs on that thread rather than on the compression thread; the constructor
        // therefore has to be called on a thread that has a Looper.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                uploadPic();
            }
        };
        // With a null bean nothing is sent and no callback ever fires.
        if (feedBackChatBean != null) {
            picPath = feedBackChatBean.getPic_path();
            if (!TextUtils.isEmpty(picPath)) {
                compressPicInBackground(picPath);
            } else {
                sendFeedback();
            }
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // Any request code other than the two constants is ignored.
        switch (requestCode) {
        case UPLOAD_PIC_REQUEST:
            try {
                if (data != null) {
                    // An upload reply without data is reported as a failed send.
                    if (((UpLoadPicBean) data).getData() == null) {
                        if (callback != null) {
                            callback.onSendFailed(chatBean);
                        }
                        return;
                    }
                    attachmentId = ((UpLoadPicBean) data).getData().getAttachment_id();
                    // The id is stored on the bean because sendFeedback reads the attachment value
                    // from the bean, not from the field.
                    chatBean.setAttachment_id(attachmentId);
                    sendFeedback();
                } else if (callback != null) {
                    callback.onSendFailed(chatBean);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onSendFailed(chatBean);
                }
            }
            break;
        case SEND_FEEDBACK_REQUEST:
            // If the reply is not a BooleanBean, or the callback is null, the exception is dropped
            // by the empty catch and no callback runs for this request.
            try {
                BooleanBean bean = (BooleanBean) data;
                // Only a non-null reply whose data is true counts as success; a null reply or
                // false data is reported as failed.
                if (bean != null && bean.isData()) {
                    callback.onSendSuccess(chatBean);
                } else {
                    callback.onSendFailed(chatBean);
                }
            } catch (Exception e) {
            }
            break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Any error on either request, upload or send, ends in onSendFailed; no retry is made
        // here.
        if (this.callback != null) {
            this.callback.onSendFailed(chatBean);
        }
    }

    public void compressPicInBackground(final String path) {
        // The guard tests the field picPath rather than the path argument, so a call made while
        // the field is empty does nothing even when a path is passed.
        if (!TextUtils.isEmpty(picPath)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    picFile = compressPic(path);
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }).start();
        }
    }

    /**
     * Returns the compressed file, or null when no file exists at the path BitmapUtils returns; a
     * null result makes uploadPic report a failed send.
     */
    public File compressPic(String path) {

        // 压缩图片
        String new_img_path = BitmapUtils.compressImage(context, path, 560, 2048 + 352);

        File file = new File(new_img_path);

        if (file != null && file.exists()) {
            return file;
        }
        return null;
    }

    private void sendFeedback() {
        HashMap<String, String> param = new HashMap<>();

        String attId = chatBean.getAttachment_id();
        String content = chatBean.getContent();

        // The attachment parameter is added only when the field attachmentId is non-empty, which
        // happens only after this presenter's own upload succeeded; the value itself comes from
        // the bean.
        if (!TextUtils.isEmpty(attachmentId)) {
            param.put("params[attachment_id]", attId);
        }

        if (!TextUtils.isEmpty(content)) {
            param.put("params[content]", content);
        }

        String feedBackId = chatBean.getFeedback_id();
        if (!TextUtils.isEmpty(feedBackId)) {
            param.put("params[feedback_id]", feedBackId);
        }

        // The reply arrives in onSuccess or onError under SEND_FEEDBACK_REQUEST.
        requester.addUserFeedbackPost(param, TAG, SEND_FEEDBACK_REQUEST);
    }

    public void uploadPic() {
        try {
            // Without a compressed file no request is made and the send is reported as failed.
            if (picFile != null && picFile.exists()) {
                // 上传图片
                HashMap<String, String> params = new HashMap<String, String>();
                // The attachment type marks the uploaded file as a picture.
                params.put("params[attachment_type]", ATTACHMENT_TYPE_PIC);
                requester.uploadFileWithAttachment(UPLOAD_PIC_REQUEST, picFile, params, TAG);
            } else if (callback != null) {
                callback.onSendFailed(chatBean);
            }
        } catch (Exception e) {
            // An exception here is only printed, so the caller gets neither a success nor a
            // failure callback.
            e.printStackTrace();
        }
    }

}
