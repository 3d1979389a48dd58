package com.mob.pushsdk.impl;

import static com.mob.pushsdk.impl.PushExampleTest.awaitFrame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushLocalNotification;
import com.mob.pushsdk.biz.PushCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mobserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushWorkerTest {
	private PushServer server;
	private PushWorker worker;

	@Before
	public void setUp() throws Exception {
		server = PushExampleTest.startServer();
		worker = new PushWorker();
	}

	@After
	public void tearDown() throws Exception {
		PushExampleTest.stop(worker);
		MobPush.isForb = false;
		server.stop();
	}

	/** Sends what with data to the worker and waits for its reply. */
	private Bundle call(int what, Bundle data) throws Exception {
		final BlockingQueue<Bundle> replies = new LinkedBlockingQueue<Bundle>();
		Message msg = new Message();
		msg.what = what;
		msg.setData(data);
		worker.sendMessage(msg, reply -> replies.add(reply.getData()));
		Bundle reply = replies.poll(10, TimeUnit.SECONDS);
		assertTrue("no reply to " + what, reply != null);
		return reply;
	}

	private static Bundle tags(String... tags) {
		Bundle b = new Bundle();
		b.putStringArray("tags", tags);
		return b;
	}

	@Test
	public void reconnectsWithBackoffAfterTheServerDropsTheLink() throws Exception {
		worker.start();
		awaitFrame(server, "login");
		long dropped = System.nanoTime();
		server.dropClients();
		awaitFrame(server, "login");
		assertTrue(System.nanoTime() - dropped >= TimeUnit.MILLISECONDS.toNanos(1900));
	}

	@Test
	public void stopHoldsTheLinkClosedUntilStart() throws Exception {
		worker.start();
		awaitFrame(server, "login");
		call(1003, new Bundle());
		Message stop = new Message();
		stop.what = 2001;
		worker.sendMessage(stop, null);
		// no login through the first reconnect delay (2 s) and beyond
		for (String frame; (frame = server.frames.poll(2500, TimeUnit.MILLISECONDS)) != null; ) {
			assertFalse(frame, frame.contains("\"type\":\"login\""));
		}
		assertEquals(0, server.clientCount());
		assertTrue(PushCache.isStopped());
		Message start = new Message();
		start.what = 2002;
		worker.sendMessage(start, null);
		awaitFrame(server, "login");
	}

	@Test
	public void forbiddenPushNeverConnects() throws Exception {
		MobPush.isForb = true;
		worker.start();
		call(1003, new Bundle());           // the worker has started
		assertNull(server.frames.poll(2, TimeUnit.SECONDS));
	}

	@Test
	public void tagsAndAliasAreKeptByTheServerAndTheCache() throws Exception {
		PushCache.setTags("a,b");
		Bundle reply = call(3005, tags("b", "c", "c"));
		assertTrue(reply.getBoolean("result"));
		assertEquals("a,b,c", PushCache.getTags());
		call(3007, tags("b", "x"));
		assertEquals("a,c", PushCache.getTags());
		assertArrayEquals(new String[]{"c"}, call(3006, new Bundle()).getStringArray("tags"));

		Bundle alias = new Bundle();
		alias.putString("alias", "old");
		assertTrue(call(3002, alias).getBoolean("result"));
		assertEquals("old", call(3003, new Bundle()).getString("alias"));
		server.stop();
		alias.putString("alias", "new");
		reply = call(3002, alias);           // the server is gone
		assertFalse(reply.getBoolean("result"));
		assertEquals("old", PushCache.getAlias());
	}

	@Test
	public void localNotificationIsTakenOnceAndShownAtItsTime() throws Exception {
		MobPushLocalNotification local = new MobPushLocalNotification();
		local.setNotificationId(7);
		local.setTitle("Reminder");
		local.setTimestamp(System.currentTimeMillis() + 60000);
		Bundle data = new Bundle();
		data.putSerializable("notification", local);
		assertEquals(1, call(2114, data).getInt("code"));
		assertEquals(0, call(2114, data).getInt("code"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("Reminder", shadowOf(nm).getNotification(7).extras.getString("android.title"));
	}
}
