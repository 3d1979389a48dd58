package com.evvenix.module.sns;

import static com.evvenix.module.sns.Screens.rowView;
import static com.evvenix.corelib.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.MessageAssistantActivity;
import com.evvenix.module.sns.topic.activity.TopicMessagesActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message tab against the app's server replacement: the groups (topic notifications, system
 * announcements) above the chats; the topic notifications open from their group, are read once
 * listed, and are cleared from the list's menu; so are the announcements, whose link opens its news.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Steps.server();
    }

    private static String shown(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    @Test
    public void theGroupsAndTheNotificationsShowAndAreClearedFromTheMenu() throws Exception {
        Steps.login("player1", "secret");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        Steps.tap(main.findViewById(Steps.id(main, "select3")));
        ListView sessions = (ListView) main.findViewById(Steps.id(main, "session_list"));
        Steps.waitFor("the groups", () -> texts(sessions).contains("话题通知") && texts(sessions).contains("系统公告"));
        int badge = Steps.id(main, "msg_count_tip");
        assertEquals(View.VISIBLE, rowView(sessions, badge).getVisibility());

        sessions.performItemClick(sessions.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        controller.pause();
        TopicMessagesActivity notes = Robolectric.buildActivity(TopicMessagesActivity.class, opened.intent).setup().get();
        Steps.waitFor("the notifications", () -> shown(notes).contains("这波团战打得漂亮"));
        assertTrue(shown(notes).contains("玩家二"));
        assertTrue("the reply quotes its topic", shown(notes).contains("玩家一：#新版本讨论# 新版本的中单强势英雄有哪些？"));

        notes.callBack();
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(notes).getResultIntent());
        controller.resume();
        Steps.waitFor("the group read", () -> rowView(sessions, badge).getVisibility() == View.GONE);

        // The screen loads its first page twice (reqNewData); the clear comes after both answers, as a user's would: a
        // second page read before the clear and answered after it would bring the rows back.
        TopicMessagesActivity again = Screens.andAnswers("notification.list", 2,
                () -> Robolectric.buildActivity(TopicMessagesActivity.class, opened.intent).setup().get());
        Steps.waitFor("the notifications", () -> shown(again).contains("这波团战打得漂亮"));
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(again).clickMenuItem(Steps.id(again, "menu_clear"));
        Steps.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != before);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.waitFor("an empty list", () -> !shown(again).contains("这波团战打得漂亮"));
        TopicMessagesActivity cleared = Robolectric.buildActivity(TopicMessagesActivity.class, opened.intent).setup().get();
        Steps.waitFor("the empty list", () -> shown(cleared).contains(cleared.getString(SnsResources.StringRes.message_empty)));
    }

    @Test
    public void theAnnouncementsOpenFromTheirRowTheirLinkOpensItsNewsAndTheyAreCleared() throws Exception {
        Steps.login("player2", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(main.findViewById(Steps.id(main, "select3")));
        ListView sessions = (ListView) main.findViewById(Steps.id(main, "session_list"));
        Steps.waitFor("the announcement row", () -> texts(sessions).contains("系统公告"));
        Screens.tapRow(sessions, "系统公告");
        MessageAssistantActivity notes = Screens.next(main, MessageAssistantActivity.class);
        Steps.waitFor("the announcement", () -> shown(notes).contains("新版本上线，欢迎体验"));

        Steps.tap(rowView(notes.getWindow().getDecorView(), Steps.id(notes, "msg_link")));
        NewsDetailActivity news = Screens.next(notes, NewsDetailActivity.class);
        Steps.waitFor("the linked news", () -> shown(news).contains("新版本更新公告"));

        Screens.andTheirRequests(() -> shadowOf(notes).clickMenuItem(Steps.id(notes, "menu_clear")));
        assertTrue(!shown(notes).contains("新版本上线"));
        MessageAssistantActivity again = Screens.andTheirRequests(
                () -> Robolectric.buildActivity(MessageAssistantActivity.class).setup().get());
        assertTrue(shown(again).contains(again.getString(SnsResources.StringRes.message_empty)));
    }
}
