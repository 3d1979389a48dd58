package com.evvenix.videoLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.videoLive.activity.VideoLiveRemindActivity;
import com.evvenix.videoLive.activity.VideoLiveRoomsActivity;
import com.evvenix.viewtemplet.MediaSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/** The live rooms list with its banner, a room, and its focus and remind as the reminder list reads them back. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomsTest {
    private static AppServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Steps.server();
    }

    @Test
    public void roomsListOpensRoomAndItsFocusAndRemindShowInTheReminderList() {
        Steps.login("player2", "secret");
        Activity list = Robolectric.buildActivity(VideoLiveRoomsActivity.class).setup().get();
        AbsListView grid = ((PullToRefreshGridView) list.findViewById(Steps.id(list, "fragment_live_video_grid")))
                .getRefreshableView();
        assertEquals("[天梯冲分, 娱乐局]", MediaSteps.rows(grid, "the rooms", 2));
        ViewGroup banner = list.findViewById(Steps.id(list, "fragment_live_video_banner"));
        Steps.waitFor("the rooms' banner", () -> banner.isShown() && banner.getChildCount() == 1);
        assertTrue("the rooms show below the banner", Steps.texts(grid).containsAll(Arrays.asList("天梯冲分", "娱乐局")));
        assertTrue("no loading-more footer under the loaded rooms", !Steps.texts(list.getWindow().getDecorView()).contains("正在加载更多…"));

        Intent open = MediaSteps.tap(list, grid, 0);
        assertEquals(VideoLiveCommentsActivity.class.getName(), open.getComponent().getClassName());
        AppCompatActivity room = Robolectric.buildActivity(VideoLiveCommentsActivity.class, open).setup().get();
        Steps.waitFor("the room", () -> "天梯冲分".equals(String.valueOf(room.getSupportActionBar().getTitle())));
        TextView focus = room.findViewById(Steps.id(room, "anchor_attention"));
        View remind = room.findViewById(Steps.id(room, "anchor_remind_tv"));
        assertEquals("关注", focus.getText().toString());

        Steps.tap(focus);
        Steps.waitFor("the focus", () -> "已关注".equals(focus.getText().toString()) && remind.getVisibility() == View.VISIBLE
                && server.find("room_focus", "user_id", "2") != null);
        Steps.tap(remind);
        Steps.waitFor("the remind", () -> "1".equals(server.find("room_focus", "user_id", "2").getString("is_remind")));

        Activity reminders = Robolectric.buildActivity(VideoLiveRemindActivity.class).setup().get();
        AbsListView rooms = reminders.findViewById(Steps.id(reminders, "focus_rooms_listview"));
        assertEquals("[天梯冲分]", MediaSteps.rows(rooms, "the followed rooms", 1));
        assertTrue(rooms.getAdapter().getView(0, null, rooms).findViewById(Steps.id(reminders, "remind_item_switch")).isSelected());
    }

    @Test
    public void roomsOpenedAfterAPullUpSaidNoMoreShowOnTheNextPullUp() {
        Activity list = Robolectric.buildActivity(VideoLiveRoomsActivity.class).setup().get();
        PullToRefreshGridView pull = list.findViewById(Steps.id(list, "fragment_live_video_grid"));
        AbsListView grid = pull.getRefreshableView();
        MediaSteps.rows(grid, "the rooms", 2);
        pull.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);  // a pull up comes to rest at the end
        Steps.waitFor("no more rooms", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> opened = new ArrayList<JSONObject>();
        for (int i = 0; i < 20; i++) {
            JSONObject room = server.find("rooms", "room_id", "802").clone();
            room.put("room_id", server.nextId());
            room.put("room_name", "新开 " + i);
            opened.add(room);
        }
        server.table("rooms").addAll(opened);
        try {
            pull.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Steps.waitFor("the second page of rooms", () -> grid.getAdapter().getCount() == 4);
        } finally {
            server.table("rooms").removeAll(opened);
        }
    }

    @Test
    public void roomsOpenedFromAPushGoToTheMainScreenOnBackButStayOnAVolumeKey() {
        Activity rooms = Robolectric.buildActivity(VideoLiveRoomsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoLiveRoomsActivity.class).putExtra("start_from", "GetuiReceiver")).setup().get();
        rooms.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertNull(shadowOf(rooms).getNextStartedActivity());
        rooms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(rooms).getNextStartedActivity().getComponent().getClassName());
    }
}
