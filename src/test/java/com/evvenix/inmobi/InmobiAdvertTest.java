package com.evvenix.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.inmobi.activity.SplashAdvertActivity;
import com.evvenix.module.sns.news.NewsListFragment;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/**
 * The in-app advert of the news tab: loaded for the list's row 5, it shows there once the user scrolls to it; a tap
 * offers its apk for download, and its load, show and click are tracked at the server with the time filled in. The
 * splash advert (switched on in the remote config) opens the main screen once however it ends.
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
        long start = System.currentTimeMillis(); // the splash's advert, or another class's, tracks the same events
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsListFragment news = newsList(main);
        Steps.waitFor("the advert's load to be tracked", () -> tracked("120", start));
        ListView list = news.getListView();
        Steps.scrollToEnd(list);
        int row = 5 + list.getHeaderViewsCount();
        Steps.waitFor("the advert row", () -> Steps.texts(Steps.row(list, row)).containsAll(Arrays.asList("新英雄试玩", "下载即送皮肤")));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().endsWith("新英雄试玩"));
        Steps.tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        List<Intent> started = shadowOf(main.getApplication()).getAllStartedServices();
        Intent download = started.get(started.size() - 1);
        assertEquals(AdvertDownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").endsWith(".apk"));

        for (String event : new String[] {"18", "8"}) {
            Steps.waitFor("tracking event " + event, () -> tracked(event, start));
        }
    }

    @Test
    public void aSkipWhileTheSplashImageLoadsOpensTheMainScreenOnce() {
        UcmManager.getInstance().addDefaultMap("f_switch_inmobi_splash_advert", "1");
        ImageLoader.getInstance().pause(); // the image is still on its way when skip is tapped
        try {
            SplashAdvertActivity splash = Robolectric.buildActivity(SplashAdvertActivity.class).setup().get();
            ImageView advert = (ImageView) splash.findViewById(R.id.advert_content);
            Steps.waitFor("the advert image to load", () -> ImageLoader.getInstance().getLoadingUriForView(advert) != null);
            Steps.tap(splash.findViewById(R.id.jump_btn));
            ImageLoader.getInstance().resume();
            Steps.waitFor("the image to arrive", () -> ImageLoader.getInstance().getLoadingUriForView(advert) == null);
        } finally {
            ImageLoader.getInstance().resume();
        }
        assertEquals(1, mainScreenStarts());
    }

    @Test
    public void theSplashOfflineOpensTheMainScreenOnce() throws InterruptedException {
        UcmManager.getInstance().addDefaultMap("f_switch_inmobi_splash_advert", "1");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashAdvertActivity.class).setup();
        // the fallback for an image that never comes ends about 6 s after the splash opens
        for (long end = System.currentTimeMillis() + 7000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(1, mainScreenStarts());
    }

    /** How many times the main screen was started. */
    private static int mainScreenStarts() {
        int starts = 0;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                starts++;
            }
        }
        return starts;
    }

    /** Whether the server has tracked the advert's event with the time filled in, a time from since on. */
    private static boolean tracked(String event, long since) {
        synchronized (server.table("ad_events")) {
            for (JSONObject tracked : server.table("ad_events")) {
                if (event.equals(tracked.getString("event")) && tracked.getString("ts").matches("\\d{13}")
                        && Long.parseLong(tracked.getString("ts")) >= since) {
                    return true;
                }
            }
        }
        return false;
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
}
