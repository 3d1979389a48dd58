package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.tim.TIMHelper;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen's send path on the TIM stand-in: typed text goes out as a message to the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TIMHelper.getInstance().logoutFromIm();
    }

    private ChatNewActivity openChatAndSend(String text) {
        Intent intent = new Intent(app, ChatNewActivity.class);
        intent.putExtra(ChatNewActivity.EXTRA_USER_ID, "2");
        intent.putExtra(ChatNewActivity.EXTRA_IM_ID, "peer");
        intent.putExtra(ChatNewActivity.EXTRA_NICKNAME, "Peer");
        ChatNewActivity chat = Robolectric.buildActivity(ChatNewActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(SnsResources.IdRes.et_msg_input)).setText(text);
        chat.findViewById(SnsResources.IdRes.btn_send_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    private List<TIMMessage> peerMessages() {
        final List<TIMMessage> out = new ArrayList<TIMMessage>();
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "peer");
        conversation.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(List<TIMMessage> messages) {
                out.addAll(messages);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    @Test
    public void textLandsInThePeersConversationAndTheList() {
        TIMUser me = new TIMUser();
        me.setIdentifier("me");
        TIMHelper.getInstance().loginToIm(me, "sig");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TIMHelper.getInstance().isLoggedIn());

        ChatNewActivity chat = openChatAndSend("hello");

        List<TIMMessage> sent = peerMessages();
        assertEquals(1, sent.size());
        TIMMessage msg = sent.get(0);
        assertEquals(TIMMessageStatus.SendSucc, msg.status());
        assertEquals("me", msg.getSender());
        assertEquals("hello", ((TIMTextElem) msg.getElement(0)).getText());
        assertTrue(new String(((TIMCustomElem) msg.getElement(1)).getData()).contains("Peer"));
        assertEquals("", ((EditText) chat.findViewById(SnsResources.IdRes.et_msg_input)).getText().toString());
        assertEquals(1, ((ListView) chat.findViewById(SnsResources.IdRes.lv_msg_items)).getAdapter().getCount());
    }

    @Test
    public void withoutImLoginNothingIsStored() {
        ChatNewActivity chat = openChatAndSend("hello");

        assertTrue(peerMessages().isEmpty());
        assertEquals(0, ((ListView) chat.findViewById(SnsResources.IdRes.lv_msg_items)).getAdapter().getCount());
    }
}
