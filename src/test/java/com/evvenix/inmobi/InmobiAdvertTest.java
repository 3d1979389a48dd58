package com.evvenix.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.news.NewsListFragment;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.topic.bean.TopicBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import appserver.AppServer;

/**
 * The in-app advert of the news tab: loaded for the list's row 5, it shows there once the user scrolls to it; a tap
 * offers its apk for download, and its load, show and click are tracked at the server with the time filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class InmobiAdvertTest {
    private static AppServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Steps.server();
    }

    @Test
    public void theNewsTabShowsTheAdvertAtItsRowAndItsTapOffersTheApk() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsListFragment news = newsList(main);
        Steps.waitFor("the advert to load", () -> !ReflectionHelpers.<Map<?, ?>>getField(news, "mInsertedAdverts").isEmpty());
        ListView list = news.getListView();
        for (int drag = 0; drag < 20 && list.getLastVisiblePosition() < list.getCount() - 1; drag++) {
            scroll(list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the list comes to rest
        }
        Steps.waitFor("the advert row", () -> news.getTopicList().getData().size() == 8);
        TopicBean advert = (TopicBean) news.getTopicList().getData().get(5);
        assertEquals("新英雄试玩 下载即送皮肤", advert.getTitle() + " " + advert.getContent());

        int row = 5 + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().endsWith("新英雄试玩"));
        Steps.tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        List<Intent> started = shadowOf(main.getApplication()).getAllStartedServices();
        Intent download = started.get(started.size() - 1);
        assertEquals(AdvertDownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").endsWith(".apk"));

        for (String event : new String[] {"120", "18", "8"}) {
            Steps.waitFor("tracking event " + event, () -> {
                synchronized (server.table("ad_events")) {
                    for (JSONObject tracked : server.table("ad_events")) {
                        if (event.equals(tracked.getString("event")) && tracked.getString("ts").matches("\\d{13}")) {
                            return true;
                        }
                    }
                }
                return false;
            });
        }
    }

    /** The news tab's first list, once it shows its rows. */
    private static NewsListFragment newsList(MainActivity main) {
        NewsListFragment[] found = new NewsListFragment[1];
        Steps.waitFor("the news list", () -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof NewsTabFragment) {
                    found[0] = (NewsListFragment) tab.getChildFragmentManager()
                            .findFragmentByTag("android:switcher:" + Steps.id(main, "view_pager") + ":0");
                }
            }
            return found[0] != null && found[0].getTopicList() != null && found[0].getTopicList().getData().size() == 7;
        });
        return found[0];
    }

    /** A finger drags the list up by its height, a few pixels at a time. */
    private static void scroll(ListView list) {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 100 && y > 10; i++) {
            y -= 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, x, y, 0));
    }
}
