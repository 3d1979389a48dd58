package com.valretix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.valretix.core.config.ConfigManager;
import com.valretix.stub.ValretixAdServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helper: one ad server stand-in for the run (the settings point the SDK at it), its
 * answer files, and a wait that runs the main looper.
 */
public final class Sdk {
    static File dir;
    static ValretixAdServer server;

    private Sdk() {
    }

    /** Starts the server once and points the SDK's settings at it; then starts the SDK. */
    static synchronized void init(Application app) throws Exception {
        if (server == null) {
            dir = Files.createTempDirectory("valretix").toFile();
            server = new ValretixAdServer(dir);
            System.setProperty("valretix.config.host", server.configHost());
            System.setProperty("valretix.stat.host", server.configHost());
            System.setProperty("stub.creative.url", server.configHost() + "ad.png");
            Files.write(new File(dir, "ad.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The host declares these in its manifest; Robolectric grants them on request.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        for (int type : new int[]{1, 2, 4, 5, 7, 10, 11}) {
            ConfigManager.get().release(type); // each test starts with no config in memory, as a new process does
        }
        final boolean[] done = new boolean[1];
        ValretixAds.init(app, "demo-key", new ValretixAds.InitCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        });
        until(() -> done[0]);
    }

    /** Writes the answer the server gives to the given file name (see ValretixAdServer). */
    static void answer(String file, String json) throws Exception {
        Files.write(new File(dir, file).toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** A configuration answer: one block served by one network (appKey and its block id). */
    static String config(String ourBlockId, String network, String appKey, String thirdBlockId, String extra) {
        return "{'ret':0,'msg':'ok','devMode':'NO','data':{"
                + "'serverInfo':{'configId':'c-" + ourBlockId + "'},"
                + "'globalConfig':{'supportNetworkType':1,'lifeCycle':1,'interval':30},"
                + "'appBlockIdList':[{'ourBlockId':'" + ourBlockId + "','rate':1,'showLimitNumber':10}],"
                + "'thirdPartyAppInfo':[{'thirdPartyName':'" + network + "','thirdPartyAppkey':'" + appKey
                + "','thirdPartyAppsecret':'" + extra + "'}],"
                + "'thirdBlockList':[{'blockId':'" + ourBlockId + "','blockIdName':'" + ourBlockId
                + "','prioritConfig':[],'generalConfigs':[{'thirdPartyName':'" + network + "','thirdPartyBlockId':'"
                + thirdBlockId + "','rate':1,'showNumber':10,'index':0}]}]}}";
    }

    /** A DSP answer: one plain ad with an image on the server. */
    static String dspAd(String title) {
        String img = server.configHost() + "ad.png";
        return "{'ret':0,'msg':'ok','devMode':'NO','data':{'adInfos':[{'adType':10,'dspId':'Valretix','bidId':'b1',"
                + "'basicInfo':{'adId':'a1','adName':'" + title + "','adDesc':'d','iconUrl':'" + img
                + "','targetUrl':'" + server.configHost() + "landing'},"
                + "'extraInfo':{'imgUrls':['" + img + "'],'actionText':'Open'},'eventTraking':{}}]}}";
    }

    /** Runs the main looper, its clock moving with real time, until done holds. */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", done.call());
    }
}
