package com.mob.pushsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mob.Await;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.biz.PushApi;
import com.mob.pushsdk.biz.PushCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

import mobserver.PushServer;

/**
 * README example: a host starts push; a message the push server sends shows as a notification,
 * and a tap on it opens the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushExampleTest {
	private PushServer server;
	private PushWorker worker;

	/** The push servers' stand-in, the device on a 5G network and the SDK pointed at the server. */
	static PushServer startServer() throws Exception {
		PushServer server = new PushServer();
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo nr = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(nr);
		MobSDK.init(app, "demo-key");
		MobPush.isForb = false;
		PushApi.API_URL = server.apiUrl();                                // the push API server is a setting
		PushApi.getTokenConfig(true);
		return server;
	}

	/** Waits for the next frame of type on the push link, skipping others. */
	static String awaitFrame(PushServer server, String type) throws Exception {
		for (String f; (f = server.frames.poll(10, TimeUnit.SECONDS)) != null; ) {
			if (f.contains("\"type\":\"" + type + "\"")) {
				return f;
			}
		}
		throw new AssertionError("no " + type + " frame");
	}

	/** Waits for the next push API call to path, skipping others; gives its body. */
	static String awaitCall(PushServer server, String path) throws Exception {
		for (String c; (c = server.calls.poll(10, TimeUnit.SECONDS)) != null; ) {
			if (c.startsWith(path + " ")) {
				return c;
			}
		}
		throw new AssertionError("no call to " + path);
	}

	static void stop(PushWorker worker) throws Exception {
		android.os.Message stop = new android.os.Message();
		stop.what = 2001;
		worker.sendMessage(stop, null);
		// the stop is taken before the server goes: a link closed earlier would reconnect after
		// 2 s to the next test's server, whose address the shared token config then holds
		long end = System.currentTimeMillis() + 5000;
		while (!PushCache.isStopped() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		worker.looper.quitSafely();
	}

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() throws Exception {
		stop(worker);
		server.stop();
	}

	@Test
	public void messageShowsAsANotificationAndATapOpensTheApp() throws Exception {
		worker = new PushWorker();
		worker.start();
		String regId = new JSONObject(awaitFrame(server, "login")).getString("regId");

		assertEquals(1, server.send(regId, "{\"type\":\"msg\",\"messageId\":\"m1\",\"title\":\"Match starts\",\"content\":\"Game 3 is live\"}"));
		assertTrue(awaitFrame(server, "ack").contains("m1"));
		ShadowNotificationManager notifications = shadowOf((NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		Await.until(() -> notifications.getAllNotifications().size() == 1);
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("Match starts", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Game 3 is live", shown.extras.getString(Notification.EXTRA_TEXT));

		shown.contentIntent.send();
		Await.until(() -> notifications.getAllNotifications().isEmpty());
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.evvenix.dota2.AppFlashActivity", opened.getComponent().getClassName());
		assertTrue(awaitCall(server, "/ack/click").contains("m1"));
	}
}
