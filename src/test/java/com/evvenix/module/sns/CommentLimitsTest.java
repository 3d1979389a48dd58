package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.common.AppServices;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.CommentResultBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The comment box of a topic page: it keeps at most the allowed number of characters, and a sent
 * comment closes sending for the send-time limit.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentLimitsTest {
    private TopicDetailActivity page;
    private EditText box;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TopicDetailActivity.class);
        intent.putExtra("topic_id", "7");
        page = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        box = (EditText) page.findViewById(SnsResources.IdRes.comment_edittext);
    }

    @Test
    public void textBeyondTheLimitIsCut() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < AppConstants.MAX_COMMENT_LENGTH + 7; i++) {
            text.append('a');
        }
        box.setText(text);
        assertEquals(AppConstants.MAX_COMMENT_LENGTH, box.getText().length());
    }

    @Test
    public void aSentCommentClosesSendingForTheLimit() {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("1");
        user.setToken("t");
        AppServices.getInstance().getUserManager().saveUser(user);
        String tooOften = page.getString(SnsResources.StringRes.comment_too_often);

        box.setText("first");
        page.findViewById(SnsResources.IdRes.comments_send).performClick();
        BaseBean sent = new CommentResultBean();
        sent.setCode("200");
        page.onSuccess(107, sent);

        box.setText("second");
        page.findViewById(SnsResources.IdRes.comments_send).performClick();
        assertEquals(tooOften, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        page.findViewById(SnsResources.IdRes.comments_send).performClick();
        assertNotEquals(tooOften, ShadowToast.getTextOfLatestToast());
    }
}
