package com.evvenix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.corelib.Steps;
import com.evvenix.feedback.bean.FeedBackChatBean;
import com.evvenix.feedback.bean.FeedBackListContentBean;
import com.evvenix.feedback.ui.activity.FeedBackActivity;
import com.evvenix.feedback.ui.activity.FeedBackChatActivity;
import com.evvenix.feedback.ui.activity.FeedBackContentActivity;
import com.evvenix.feedback.ui.activity.FeedBackListActivity;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.viewtemplet.MediaSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import appserver.AppServer;

/** Feedback: a type, a text, then a picture in its conversation; listed under 我的反馈 with it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    @Test
    public void feedbackWithPictureIsSentListedAndItsConversationShowsIt() throws Exception {
        Steps.login("player1", "secret");
        Activity types = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ListView typeList = types.findViewById(Steps.id(types, "feedback_type_listview"));
        assertEquals("[功能建议, 问题反馈]", MediaSteps.rows(typeList, "the feedback types", 2));
        Intent write = MediaSteps.tap(types, typeList, 1);
        Activity content = Robolectric.buildActivity(FeedBackContentActivity.class, write).setup().get();
        ListView subTypes = content.findViewById(Steps.id(content, "feedback_type_listview"));
        assertEquals("[视频播放, 账号登录]", MediaSteps.rows(subTypes, "the sub-types", 2));
        MediaSteps.tap(content, subTypes, 0);
        ((EditText) content.findViewById(Steps.id(content, "feedback_content_input"))).setText("画面卡顿");
        Steps.tap(content.findViewById(Steps.id(content, "btn_send_msg")));
        Steps.waitFor("the send", content::isFinishing);
        Intent mine = shadowOf(content).getNextStartedActivity();
        assertEquals(FeedBackListActivity.class.getName(), mine.getComponent().getClassName());

        ListView rows = mine(mine);
        assertTrue("no loading view over the rows", !Steps.texts(((Activity) rows.getContext()).getWindow().getDecorView()).contains("加载中…"));
        FeedBackListContentBean.FeedBackItemBean sent = feedbacks(rows).get(0);
        assertEquals("画面卡顿", sent.getContent());
        assertEquals("视频播放", sent.getFq_name());
        assertEquals("", sent.getPic_path());

        Activity chat = openChat(rows);
        ListView thread = chat.findViewById(Steps.id(chat, "list_view"));
        Steps.waitFor("the question", () -> messages(thread).size() == 1);
        Steps.tap(chat.findViewById(Steps.id(chat, "btn_send_photo")));
        Intent album = shadowOf(chat).getNextStartedActivity();
        File picture = File.createTempFile("picked", ".png");
        Files.copy(new File("stubs/appserver/data/files/media_album.png").toPath(), picture.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        long now = System.currentTimeMillis() / 1000;
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_path_array", picked));
        FeedBackChatBean pending = messages(thread).get(1);
        assertTrue(Math.abs(Long.parseLong(pending.getCreate_time()) - now) < 60);
        Steps.waitFor("the picture to be sent", () -> FeedBackChatActivity.STATUS_SUCCESS.equals(pending.getStatus()));

        rows = mine(mine);
        String picPath = feedbacks(rows).get(0).getPic_path();
        HttpURLConnection served = (HttpURLConnection) new URL(picPath).openConnection();
        assertEquals(200, served.getResponseCode());
        Activity again = openChat(rows);
        ListView shown = again.findViewById(Steps.id(again, "list_view"));
        Steps.waitFor("the conversation", () -> messages(shown).size() == 2);
        assertEquals(picPath, messages(shown).get(1).getPic_path());
    }

    @Test
    public void aFailedMessageStaysFailedWhenItsResendIsCancelled() throws Exception {
        AppServer server = Steps.server();
        Steps.login("player1", "secret");
        FeedBackChatActivity chat = openChat("1101");
        ListView thread = chat.findViewById(Steps.id(chat, "list_view"));
        Steps.waitFor("the conversation", () -> messages(thread).size() == 2);
        JSONObject feedback = server.find("feedbacks", "id", "1101");
        feedback.put("status", "2");
        try {
            ((EditText) chat.findViewById(Steps.id(chat, "et_msg_input"))).setText("还是卡");
            Steps.tap(chat.findViewById(Steps.id(chat, "btn_send_msg")));
            FeedBackChatBean sent = messages(thread).get(2);
            Steps.waitFor("the send to fail", () -> FeedBackChatActivity.STATUS_FAILED.equals(sent.getStatus()));
        } finally {
            feedback.put("status", "1");
        }
        FeedBackChatBean failed = messages(thread).get(2);
        Steps.tap(Steps.row(thread, 2).findViewById(Steps.id(chat, "iv_msg_status")));
        SimpleDialogFragment resend = null;
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof SimpleDialogFragment) {
                resend = (SimpleDialogFragment) f;
            }
        }
        ((AlertDialog) resend.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FeedBackChatActivity.STATUS_FAILED, failed.getStatus());
    }

    /** Opens 我的反馈 and waits for its rows, newest first. */
    static ListView mine(Intent mine) {
        Activity list = Robolectric.buildActivity(FeedBackListActivity.class, mine).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(Steps.id(list, "pull_refresh_list"))).getRefreshableView();
        Steps.waitFor("my feedback", () -> !feedbacks(rows).isEmpty());
        return rows;
    }

    static List<FeedBackListContentBean.FeedBackItemBean> feedbacks(ListView rows) {
        List<FeedBackListContentBean.FeedBackItemBean> items = new ArrayList<>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof FeedBackListContentBean.FeedBackItemBean) {
                items.add((FeedBackListContentBean.FeedBackItemBean) rows.getAdapter().getItem(i));
            }
        }
        return items;
    }

    /** Taps the newest feedback of 我的反馈 and opens its conversation. */
    static Activity openChat(ListView rows) {
        Intent open = MediaSteps.tap((Activity) rows.getContext(), rows, rows.getHeaderViewsCount());
        return Robolectric.buildActivity(FeedBackChatActivity.class, open).setup().get();
    }

    /** Opens 我的反馈 from the feedback screen, then the conversation of the feedback with this id. */
    static FeedBackChatActivity openChat(String id) {
        Activity types = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        shadowOf(types).clickMenuItem(Steps.id(types, "menu_myfeedback"));
        ListView rows = mine(shadowOf(types).getNextStartedActivity());
        int row = feedbacks(rows).stream().map(FeedBackListContentBean.FeedBackItemBean::getId)
                .collect(Collectors.toList()).indexOf(id);
        Intent open = MediaSteps.tap(types, rows, rows.getHeaderViewsCount() + row);
        return Robolectric.buildActivity(FeedBackChatActivity.class, open).setup().get();
    }

    static List<FeedBackChatBean> messages(ListView thread) {
        List<FeedBackChatBean> items = new ArrayList<>();
        for (int i = 0; thread.getAdapter() != null && i < thread.getAdapter().getCount(); i++) {
            if (thread.getAdapter().getItem(i) instanceof FeedBackChatBean) {
                items.add((FeedBackChatBean) thread.getAdapter().getItem(i));
            }
        }
        return items;
    }
}
