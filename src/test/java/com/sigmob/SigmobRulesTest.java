package com.sigmob;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.sigmob.sdk.base.common.AdManager;
import com.sigmob.stub.SigmobAdServer;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The checks before a splash load and a failed strategy request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SigmobRulesTest {
    private SigmobAdServer server;
    private Activity activity;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();
    private final WindSplashADListener listener = new WindSplashADListener() {
        public void onSplashAdFailToPresent(WindAdError error, String placementId) { events.add(error.name()); }
        public void onSplashAdSuccessPresentScreen() { events.add("present"); }
        public void onSplashAdClicked() { events.add("click"); }
        public void onSplashClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new SigmobAdServer();
        WindAds.sharedAds().startWithOptions(RuntimeEnvironment.getApplication(), new WindAdOptions("app1", "key1"));
        AdManager.getInstance().setSdkConfig(server.sdkConfig());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void load(String placement) {
        new WindSplashAD(activity, container, new WindSplashAdRequest(placement, "u1", null), listener);
    }

    @Test
    public void loadNeedsStartConsentAndPlacement() {
        new WindSplashAD(activity, container, null, listener);
        load("");
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.DENIED);
        load("sp1");
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.UNKNOW);
        AdManager.getInstance().setSdkConfig(server.sdkConfig().newBuilder().is_gdpr_region(true).build());
        load("sp1");
        WindAds.sharedAds().startWithOptions(RuntimeEnvironment.getApplication(), new WindAdOptions("", "key1"));
        load("sp1");
        assertEquals("[ERROR_SIGMOB_REQUEST, ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, ERROR_SIGMOB_GDPR_DENIED, "
                + "ERROR_SIGMOB_GDPR_DENIED, ERROR_SIGMOB_NOT_INIT]", events.toString());
        WindAds.sharedAds().startWithOptions(RuntimeEnvironment.getApplication(), new WindAdOptions("app1", "key1"));
    }

    @Test
    public void refusedStrategyRequestReachesFailCallback() throws Exception {
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.ACCEPT);
        AdManager.getInstance().setSdkConfig(server.sdkConfig().newBuilder().is_gdpr_region(true).build());
        load("sp1");
        SigmobAdsTest.await(() -> !events.isEmpty());
        assertEquals("[ERROR_SIGMOB_STRATEGY_EMPTY]", events.toString());
    }
}
