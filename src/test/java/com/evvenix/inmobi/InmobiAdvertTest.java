package com.evvenix.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.corelib.Steps;
import com.evvenix.inmobi.activity.AdvertManager;
import com.evvenix.inmobi.advert.AdvertItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * The in-app advert as the news list drives its manager (refresh at the first page's size, show
 * when it scrolls in, tap): it loads from the server, its install offer fetches the served apk, and
 * its tracking reaches the server with the time filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class InmobiAdvertTest {
    private static AppServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Steps.server();
    }

    @Test
    public void advertLoadsAndItsShowAndClickAreTrackedAndOfferTheApk() throws Exception {
        Activity news = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertManager manager = new AdvertManager(news);
        List<AdvertItem> loaded = new ArrayList<>();
        List<String> positions = new ArrayList<>();
        manager.setAdvertListener(new AdvertManager.AdvertListener() {
            @Override
            public void onAdvertLoaded(AdvertItem item, String position) {
                if (item != null) {
                    loaded.add(item);
                    positions.add(position);
                }
            }

            @Override
            public void onAdvertFailed(String position) {
            }

            @Override
            public boolean canShowAdvert(String position) {
                return true;
            }
        });
        manager.refreshAds(true, 10);
        Steps.waitFor("the advert", () -> !loaded.isEmpty());
        assertEquals("新英雄试玩", loaded.get(0).getTitle());
        assertEquals("下载即送皮肤", loaded.get(0).getDescription());

        String at = positions.get(0);
        manager.reportShow(at);
        manager.handleAdClick("advert_news", at);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().endsWith("新英雄试玩"));
        Steps.tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent download = shadowOf(news.getApplication()).getNextStartedService();
        assertEquals(AdvertDownloadService.class.getName(), download.getComponent().getClassName());
        HttpURLConnection apk = (HttpURLConnection) new URL(download.getStringExtra("url")).openConnection();
        assertEquals(200, apk.getResponseCode());

        for (String event : new String[] {"120", "18", "8"}) {
            Steps.waitFor("tracking event " + event, () -> {
                synchronized (server.table("ad_events")) {
                    for (JSONObject row : server.table("ad_events")) {
                        if (event.equals(row.getString("event")) && row.getString("ts").matches("\\d{13}")) {
                            return true;
                        }
                    }
                }
                return false;
            });
        }
    }
}
