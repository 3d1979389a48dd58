package com.evvenix.feedback.ui.activity;

import android.content.Intent;

import com.evvenix.feedback.dao.FeedbackDao;
import com.evvenix.module.sns.topic.activity.PhotoChooseActivity;
import com.evvenix.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the feedback screens that send a picture: the picture's path, the attachment id the
 * server gave it, the dao that uploads it, and the album that picks it (its result comes back
 * with request code 1).
 */
public class UpLoadImageActivity extends BaseActivity {
    private static final int PICK_IMAGE_REQUEST = 1;

    protected String picPath;
    protected String attachmentId;
    protected String sendType;
    protected FeedbackDao feedbackDao;

    protected void pickImage() {
        Intent intent = new Intent(this, PhotoChooseActivity.class);
        intent.putExtra(PhotoChooseActivity.EXTRA_MAX_PIC, 1);
        intent.putExtra("type", PhotoChooseActivity.TYPE);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * A name for a new photo, from the time it is taken.
     */
    protected String getPhotoName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
