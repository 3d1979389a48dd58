package com.evvenix.feedback;

import static com.evvenix.feedback.FeedbackTest.openChat;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.evvenix.corelib.Steps;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;

/**
 * A feedback's conversation drawn with real text metrics, as a phone lays it out. Native graphics
 * run in a Robolectric sandbox of their own, whose server replacement the other classes' sandbox
 * can't reach: the one this class started is stopped after it, so theirs can take the address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackDrawnTest {

    private static AppServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Steps.server();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void staffReplyIsDrawnOnTheLeft() {
        Steps.login("player1", "secret");
        Activity chat = openChat("1101");
        ListView thread = chat.findViewById(Steps.id(chat, "list_view"));
        Steps.waitFor("the conversation", () -> thread.getChildCount() == 2);
        View reply = thread.getChildAt(1);
        assertTrue(Steps.texts(reply).contains("请切换到标清后再试"));
        assertFalse(Steps.texts(reply).contains("[问题反馈-视频播放]"));
        assertNotNull("the customer's layout", reply.findViewById(Steps.id(chat, "chat_status")));
    }
}
