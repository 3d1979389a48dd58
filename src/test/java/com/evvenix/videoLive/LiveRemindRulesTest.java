package com.evvenix.videoLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.corelib.Steps;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.videoLive.activity.VideoLiveRemindActivity;
import com.evvenix.viewtemplet.MediaSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

/** The reminder list: a switch turned on puts its room first, and the next read keeps it so. */
@RunWith(RobolectricTestRunner.class)
public class LiveRemindRulesTest {
    private static AppServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Steps.server();
    }

    @Test
    public void reminderTurnedOnInTheListIsStoredAndReadBackFirst() {
        Steps.login("player1", "secret");
        String[][] titled = {{"801", "天梯冲分"}, {"802", "娱乐局"}};
        for (String[] shown : titled) {
            String room = shown[0];
            AppCompatActivity screen = Robolectric.buildActivity(VideoLiveCommentsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), VideoLiveCommentsActivity.class).putExtra("room_id", room))
                    .setup().get();
            Steps.waitFor("room " + room, () -> shown[1].equals(String.valueOf(screen.getSupportActionBar().getTitle())));
            Steps.tap(screen.findViewById(Steps.id(screen, "anchor_attention")));
            Steps.waitFor("the focus on " + room, () -> focus(room) != null);
        }
        Activity list = Robolectric.buildActivity(VideoLiveRemindActivity.class).setup().get();
        AbsListView rooms = list.findViewById(Steps.id(list, "focus_rooms_listview"));
        assertEquals("[天梯冲分, 娱乐局]", MediaSteps.rows(rooms, "the followed rooms", 2));
        Steps.tap(rooms.getAdapter().getView(1, null, rooms).findViewById(Steps.id(list, "remind_item_switch")));
        assertEquals("[娱乐局, 天梯冲分]", MediaSteps.rows(rooms, "the rooms after the switch", 2));

        Steps.waitFor("the remind", () -> "1".equals(focus("802").getString("is_remind")));
        Activity again = Robolectric.buildActivity(VideoLiveRemindActivity.class).setup().get();
        AbsListView read = again.findViewById(Steps.id(again, "focus_rooms_listview"));
        assertEquals("[娱乐局, 天梯冲分]", MediaSteps.rows(read, "the followed rooms read again", 2));
        assertTrue(read.getAdapter().getView(0, null, read).findViewById(Steps.id(again, "remind_item_switch")).isSelected());
    }

    /** Player 1's focus on a room as the server holds it. */
    private static JSONObject focus(String room) {
        synchronized (server.table("room_focus")) {
            for (JSONObject row : server.table("room_focus")) {
                if ("1".equals(row.getString("user_id")) && room.equals(row.getString("room_id"))) {
                    return row;
                }
            }
        }
        return null;
    }
}
