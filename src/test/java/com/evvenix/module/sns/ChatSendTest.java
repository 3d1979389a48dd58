package com.evvenix.module.sns;

import static com.evvenix.module.sns.Screens.next;
import static com.evvenix.corelib.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.tencent.TIMManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Chat with another user against the app's server replacement: the chat screen logs in to IM with
 * the sig the server gives (im.getimsig), typed texts go out and are listed, the chat then shows in
 * the message tab's session list; an empty text is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Steps.server();
    }

    /** The IM session lives in the process, beyond one start of the app: each test starts without it. */
    @Before
    public void noImSession() {
        TIMHelper.getInstance().logoutFromIm();
    }

    /** Logs in as player1 and opens the chat with 玩家二 from the 聊天 button of 玩家二's page. */
    private ChatNewActivity openChat() throws Exception {
        Steps.login("player1", "secret");
        Activity page = Screens.andTheirRequests(() -> Robolectric.buildActivity(UserCenterActivity.class, // a cached profile may show first
                UserCenterActivity.createIntent(RuntimeEnvironment.getApplication(), "2")).setup().get());
        Steps.waitFor("the profile", () -> String.join("\n", texts(page.getWindow().getDecorView())).contains("玩家二"));
        Steps.tap(page.findViewById(Steps.id(page, "layout_chat")));
        ChatNewActivity chat = next(page, ChatNewActivity.class);
        Steps.waitFor("the IM login", () -> TIMHelper.getInstance().isLoggedIn());
        return chat;
    }

    private static void send(ChatNewActivity chat, String text) {
        ((EditText) chat.findViewById(SnsResources.IdRes.et_msg_input)).setText(text);
        Steps.tap(chat.findViewById(SnsResources.IdRes.btn_send_msg));
    }

    private static int listed(ChatNewActivity chat) {
        return ((ListView) chat.findViewById(SnsResources.IdRes.lv_msg_items)).getAdapter().getCount();
    }

    /** Starts a voice recording by holding its button, and lets the system cancel the touch 2 s in; returns the button. */
    private static View cancelledRecording(ChatNewActivity chat) {
        Steps.tap(chat.findViewById(SnsResources.IdRes.btn_voice));
        View hold = chat.findViewById(SnsResources.IdRes.tv_voice_arrow);
        long at = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(at, at + 2000, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        return hold;
    }

    @Test
    public void twoTextsAreShownAndTheChatIsListedInTheSessions() throws Exception {
        ChatNewActivity chat = openChat();
        assertEquals("1", TIMManager.getInstance().getLoginUser());

        send(chat, "你好");
        send(chat, "在吗");
        Steps.waitFor("two messages", () -> listed(chat) == 2);
        String shown = String.join("\n", texts(chat.findViewById(SnsResources.IdRes.lv_msg_items)));
        assertTrue(shown.contains("你好") && shown.contains("在吗"));
        assertEquals("", ((EditText) chat.findViewById(SnsResources.IdRes.et_msg_input)).getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Steps.tap(main.findViewById(Steps.id(main, "select3")));
        Steps.waitFor("the chat in the sessions", () -> {
            String sessions = String.join("\n", texts(main.findViewById(Steps.id(main, "session_list"))));
            return sessions.contains("玩家二") && sessions.contains("在吗");
        });
    }

    @Test
    public void anEmptyTextIsRefused() throws Exception {
        ChatNewActivity chat = openChat();

        send(chat, "   ");
        assertEquals(chat.getString(SnsResources.StringRes.blank_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, listed(chat));
    }

    /**
     * The list of a chat without messages comes to rest at its top (as it does when its rows go
     * while it moves): the chat stays open and asks for the latest page.
     */
    @Test
    public void anEmptyChatComingToRestAtTheTopStaysOpen() throws Exception {
        ChatNewActivity chat = openChat();
        ListView list = chat.findViewById(SnsResources.IdRes.lv_msg_items);

        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Steps.waitFor("the page", () -> chat.findViewById(SnsResources.IdRes.pb_load_more).getVisibility() == View.GONE);
        assertEquals(0, listed(chat));
    }

    /** Scrolled to the top, a chat loads its older messages a page at a time, down to the first. */
    @Test
    public void olderMessagesLoadAPageAtATimeDownToTheFirst() throws Exception {
        ChatNewActivity chat = openChat();
        ListView list = chat.findViewById(SnsResources.IdRes.lv_msg_items);
        for (int i = 1; i <= 45; i++) {
            send(chat, "消息" + i);
        }
        Steps.waitFor("the latest page", () -> listed(chat) == 20);

        Steps.scrollToTop(list);
        Steps.waitFor("a page more", () -> listed(chat) == 40);
        Steps.scrollToTop(list);
        Steps.waitFor("the first messages", () -> listed(chat) == 45);
    }

    /** A recording that the user's touch cancels ends there: when its minute runs out, nothing of it is said or sent. */
    @Test
    public void aCancelledRecordingEndsThere() throws Exception {
        cancelledRecording(openChat());
        ShadowToast.reset();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A recording started after a cancelled one runs its own minute, not what was left of the first's. */
    @Test
    public void aRecordingAfterACancelledOneRunsItsOwnMinute() throws Exception {
        ChatNewActivity chat = openChat();
        View hold = cancelledRecording(chat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        long at = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowToast.reset();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, chat.findViewById(SnsResources.IdRes.voice_recording).getVisibility());
    }
}
