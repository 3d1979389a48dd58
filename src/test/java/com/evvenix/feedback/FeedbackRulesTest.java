package com.evvenix.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.common.ApiConstants;
import com.evvenix.corelib.Steps;
import com.evvenix.feedback.ui.activity.FeedBackChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feedback conversation: a failed load is retried by a tap; the thread's times are dated. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    @Test
    public void failedLoadIsRetriedByATapAndTheAnsweredThreadShowsItsDates() {
        Steps.login("player1", "secret");
        // The answered feedback of the seed, opened as a row of 我的反馈 opens it, while the network is down.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FeedBackChatActivity.class)
                .putExtra("feedbackid", "1101").putExtra("question_type", "[问题反馈-视频播放]")
                .putExtra("question_status", "1");
        String host = ApiConstants.appKey;
        ApiConstants.appKey = "http://127.0.0.1:1/service/rest";
        Activity chat;
        try {
            chat = Robolectric.buildActivity(FeedBackChatActivity.class, open).setup().get();
            Steps.waitFor("the retry view", () -> chat.findViewById(Steps.id(chat, "global_retry_loading")) != null);
        } finally {
            ApiConstants.appKey = host;
        }
        Steps.tap(chat.findViewById(Steps.id(chat, "global_retry_loading")));
        ListView thread = chat.findViewById(Steps.id(chat, "list_view"));
        Steps.waitFor("the thread", () -> FeedbackTest.messages(thread).size() == 2);
        assertEquals("请切换到标清后再试", FeedbackTest.messages(thread).get(1).getContent());
        for (int i = 0; i < thread.getAdapter().getCount(); i++) {
            if (thread.getAdapter().getItem(i) instanceof com.evvenix.feedback.bean.FeedBackChatBean) {
                View row = thread.getAdapter().getView(i, null, thread);
                assertEquals("2025-01-01", ((TextView) row.findViewById(Steps.id(chat, "im_tv_time"))).getText().toString());
            }
        }
    }
}
