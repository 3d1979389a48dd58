package com.valretix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.ads.api.ValretixFixedNativeAd;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adx.cache.AdxCacheManager;
import com.valretix.adx.download.NativeDownloadTask;
import com.valretix.adx.listener.NativeDownloadTaskListener;
import com.valretix.common.http.HttpNetClient;
import com.valretix.common.http.core.Response;
import com.valretix.common.http.core.call.Callback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: platform choice, show limits, the network gate, closed ad types, argument checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RulesTest {
    private Activity activity;
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Sdk.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ValretixAds.onAppExit(); // as the host does on exit; the next test starts the SDK on its own app
    }

    private String showSplash(String blockId) throws Exception {
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<String> events = new ArrayList<>();
        ValretixSplashAd splash = new ValretixSplashAd(activity, container, blockId, new IValretixAdsListener() {
            public void onAdsClick(String code) { }
            public void onAdsDismissed(String code, ValretixAds.FinishState state) { events.add("dismissed"); }
            public void onAdsFailure(String code, ValretixAdsError e, String msg) { events.add("failure " + msg); }
            public void onAdsPresent(String code) { events.add("present"); }
            public void onAdsReady(String code) { }
        });
        Sdk.until(() -> events.contains("present") || !events.isEmpty() && events.get(0).startsWith("failure"));
        String shown = events.get(0).equals("present") ? splash.getPlatformName() : events.get(0);
        Sdk.until(() -> events.contains("dismissed"));
        return shown;
    }

    @Test
    public void priorListComesBeforeTheWeightedPickUntilItsShowLimit() throws Exception {
        Sdk.answer("intergration_4_splash-rules.json", ("{'ret':0,'msg':'ok','data':{"
                + "'globalConfig':{'supportNetworkType':1,'lifeCycle':1},"
                + "'appBlockIdList':[{'ourBlockId':'splash-rules','rate':1,'showLimitNumber':10}],"
                + "'thirdPartyAppInfo':[{'thirdPartyName':'GDT','thirdPartyAppkey':'gdt-app'},"
                + "{'thirdPartyName':'Baidu','thirdPartyAppkey':'bd-app'}],"
                + "'thirdBlockList':[{'blockId':'splash-rules',"
                + "'prioritConfig':[{'thirdPartyName':'GDT','thirdPartyBlockId':'g1','showNumber':1,'index':0}],"
                + "'generalConfigs':[{'thirdPartyName':'Baidu','thirdPartyBlockId':'b1','rate':1,'showNumber':10}]}]}}"));
        assertEquals("GDT", showSplash("splash-rules"));
        assertEquals("Baidu", showSplash("splash-rules"));
    }

    @Test
    public void generalEntriesAllAtRateZeroReportAFailureInsteadOfCrashing() throws Exception {
        Sdk.answer("intergration_4_splash-zero.json", ("{'ret':0,'msg':'ok','data':{"
                + "'globalConfig':{'supportNetworkType':1,'lifeCycle':1},"
                + "'appBlockIdList':[{'ourBlockId':'splash-zero','rate':1,'showLimitNumber':10}],"
                + "'thirdPartyAppInfo':[{'thirdPartyName':'GDT','thirdPartyAppkey':'gdt-app'},"
                + "{'thirdPartyName':'Baidu','thirdPartyAppkey':'bd-app'}],"
                + "'thirdBlockList':[{'blockId':'splash-zero','prioritConfig':[],"
                + "'generalConfigs':[{'thirdPartyName':'GDT','thirdPartyBlockId':'g1','rate':0,'showNumber':10},"
                + "{'thirdPartyName':'Baidu','thirdPartyBlockId':'b1','rate':0,'showNumber':10}]}]}}"));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new ValretixSplashAd(activity, container, "splash-zero", new IValretixAdsListener() {
            public void onAdsClick(String code) { }
            public void onAdsDismissed(String code, ValretixAds.FinishState state) { }
            public void onAdsFailure(String code, ValretixAdsError e, String msg) { got.add("failure " + msg); }
            public void onAdsPresent(String code) { got.add("present"); }
            public void onAdsReady(String code) { }
        });
        Sdk.until(() -> !got.isEmpty());
        assertEquals("[failure The selected platform of the splash AD is null.]", got.toString());
    }

    private void loadFixed(String blockId) {
        ValretixFixedNativeAd.create(activity).load(new AdSlot.Builder().setBlockId(blockId).setAdCount(1).build(),
                new ValretixFixedNativeAd.NativeAdLoadListener() {
                    public void onAdLoaded(List<FixedNativeAdData> list) { got.add("loaded " + list.get(0).getTitle()); }
                    public void onAdError(AdError error) { got.add("error " + error.getErrorCode()); }
                });
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aWifiOnlyConfigLoadsNothingOnMobileData() throws Exception {
        Sdk.answer("intergration_10.json", Sdk.config("fixed-wifi", "Valretix", "vx-app", "vx-fixed", "")
                .replace("'supportNetworkType':1", "'supportNetworkType':0"));
        Sdk.answer("dsp_10.json", Sdk.dspAd("Wifi ad"));
        network(ConnectivityManager.TYPE_MOBILE);
        loadFixed("fixed-wifi");
        Sdk.until(() -> !got.isEmpty());
        network(ConnectivityManager.TYPE_WIFI);
        loadFixed("fixed-wifi");
        Sdk.until(() -> got.size() == 2);
        assertEquals("[error 3003, loaded Wifi ad]", got.toString());
    }

    @Test
    public void initAfterAppExitKeepsTheCacheRoot() throws Exception {
        ValretixAds.onAppExit();
        Sdk.init(RuntimeEnvironment.getApplication());
        String root = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        assertEquals(root + "/.skynet/v3/valretix/Video/", ValretixAdsConfig.AD_VIDEO_ROOT_PATH);
    }

    @Test
    public void serverAnswer3003TurnsTheAdTypeOffWithoutFurtherRequests() throws Exception {
        Sdk.answer("intergration_10.json", "{'ret':3003,'msg':'block closed'}");
        loadFixed("fixed-off");
        Sdk.until(() -> !got.isEmpty());
        Sdk.answer("intergration_10.json", Sdk.config("fixed-off", "Valretix", "vx-app", "vx-fixed", ""));
        int requests = Sdk.server.requests().size();
        loadFixed("fixed-off");
        Sdk.until(() -> got.size() == 2);
        assertEquals("[error 5006, error 5006]", got.toString()); // the block is closed
        for (String r : Sdk.server.requests().subList(requests, Sdk.server.requests().size())) {
            assertTrue(r, !r.contains("intergration"));
        }
    }

    @Test
    public void videoRefusesABadArgumentAndAnSdkThatIsNotStarted() throws Exception {
        ValretixVideoAd.AdListener listener = new ValretixVideoAd.AdListener() {
            public void onAdLoaded() { }
            public void onAdLoadFailed(int code, String msg) { got.add("load " + code); }
            public void onAdDisplayed(String blockId) { }
            public void onAdError(String blockId, int code, String msg) { got.add("show " + code); }
            public void onAdDismissed(String blockId, boolean complete) { }
            public void onAdClicked(String blockId) { }
        };
        new ValretixVideoAd(activity, listener).show(activity, "");
        ValretixAds.onAppExit();
        new ValretixVideoAd(activity, listener).show(activity, "video1");
        assertEquals("[show 4001, load 2002, show 2002]", got.toString());
    }

    @Test
    public void aDownloadResumesItsPartAndAMissingFileIsNoDownload() throws Exception {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        Files.write(new File(Sdk.dir, "creative.bin").toPath(), data);
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "creative.bin");
        Files.write(new File(target.getPath() + ".tmp").toPath(), Arrays.copyOf(data, 4000)); // an earlier try's part
        DownloadListener listener = new DownloadListener() {
            public void onDownloadStarted() { }
            public void onDownloadProcess(double progress, long size) { got.add("" + (int) progress); }
            public void onDownloadFailed(String s) { got.add("failed"); }
            public void onDownloadCompleted() { got.add("completed"); }
        };
        HttpHelper.getInstance().rangeDownload(Sdk.server.configHost() + "creative.bin", target.getPath(), listener);
        Sdk.until(() -> got.contains("completed") || got.contains("failed"));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertEquals("100", got.get(got.size() - 2));
        got.clear();
        File missing = new File(target.getParent(), "missing.bin");
        HttpHelper.getInstance().rangeDownload(Sdk.server.configHost() + "missing.bin", missing.getPath(), listener);
        Sdk.until(() -> !got.isEmpty());
        assertEquals("[failed]", got.toString());
        assertFalse(missing.exists());
    }

    @Test
    public void aFinishedAdDownloadLetsGoOfItsListener() throws Exception {
        Files.write(new File(Sdk.dir, "clip.mp4").toPath(), new byte[]{1, 2, 3});
        String host = Sdk.server.configHost();
        AdData data = new AdData();
        data.decode(new JSONObject(Sdk.dspAd("Video ad").replace("'adType':10", "'adType':1").replace("'actionText':'Open'",
                "'videoUrl':'" + host + "clip.mp4','htmlUrl':'" + host + "end.html'").replace('\'', '"')).getJSONObject("data"));
        DownloadListener listener = new DownloadListener() {
            public void onDownloadStarted() { }
            public void onDownloadProcess(double progress, long size) { }
            public void onDownloadFailed(String s) { got.add("failed"); }
            public void onDownloadCompleted() { got.add("completed"); }
        };
        WeakReference<DownloadListener> held = new WeakReference<>(listener);
        AdxCacheManager.getInstance().startDownload(activity, data.getAdInfos().get(0), listener);
        Sdk.until(() -> !got.isEmpty());
        assertEquals("[completed]", got.toString());
        listener = null;
        for (int i = 0; i < 20 && held.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertTrue("the listener is still held", held.get() == null);
    }

    @Test
    public void aGetThatReachesNoServerIsAFailure() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        new HttpNetClient().newCall("http://127.0.0.1:" + port + "/").execute(new Callback() {
            public void onFailure(Exception e) { got.add("failure"); }
            public void onResponse(Response response) { got.add("response " + response.getCode()); }
        });
        Sdk.until(() -> !got.isEmpty());
        assertEquals("[failure]", got.toString());
    }

    @Test
    public void aNativeAdImageResumesItsPart() throws Exception {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        Files.write(new File(Sdk.dir, "image.bin").toPath(), data);
        File part = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.bin.tmp");
        Files.write(part.toPath(), Arrays.copyOf(data, 4000)); // an earlier try's part
        new NativeDownloadTask(Sdk.server.configHost() + "image.bin", part.getPath(), null, "icon", "image",
                new NativeDownloadTaskListener() {
                    public void onDownLoadSucceed(NativeAdBean bean, String icon, String image) { got.add("succeeded"); }
                    public void onDownLoadFailure(NativeAdBean bean, String icon, String image) { got.add("failed"); }
                }).run();
        assertEquals("[succeeded]", got.toString());
        assertArrayEquals(data, Files.readAllBytes(new File(part.getParent(), "image.bin").toPath()));
    }
}
