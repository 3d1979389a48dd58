/*
 * Keeps one TCP push connection alive and acts on command messages from the app side.
 * onWorkerStart registers a receiver for notification open and delete broadcasts, registers this
 * worker with PluginManager and calls startSocket. startSocket runs newTcpSocket on a background
 * thread under socketLock; it loads the token config, applies it through parseConfig and connects
 * to a server picked from its domainList. When the socket closes, tryReconnect waits with growing
 * delays and moves through the servers, then reloads the config. Heartbeat and IP-check alarms
 * come back as broadcasts that the handler turns into pings and restarts. The stopped,
 * tcpConnected and lastNetworkType fields are shared by all of these paths.
 */
package com.mob.pushsdk.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.commons.LockAction;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushLocalNotification;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.base.PLog;
import com.mob.pushsdk.biz.PushApi;
import com.mob.pushsdk.biz.PushCache;
import com.mob.pushsdk.launcher.IntentLauncher;
import com.mob.pushsdk.plugins.callback.AliasCallbackHandler;
import com.mob.pushsdk.plugins.callback.TagCallbackHandler;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.FileLocker;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PushWorker extends ServerWorker implements TcpSocket.SocketListener{
	/**
	 * Same value as Context.RECEIVER_NOT_EXPORTED; registerAppReceiver passes it as the flags
	 * argument on API 33 and later.
	 */
	private static final int RECEIVER_NOT_EXPORTED = 0x4;
	/**
	 * Holds the last value of getCurrentNetworkType (0 none, 1 wifi, 2 to 5 mobile); -1 until the
	 * first read, which lets onNetworkChanged skip the restart on its first event.
	 */
	private int lastNetworkType = -1;
	/**
	 * Address compared by checkIpChanged; set on every network change and on every IP check that
	 * finds a new value.
	 */
	private String lastIp = null;
	/**
	 * serverIp and serverPort are overwritten by connectNextServer from the chosen domain entry;
	 * tryReconnect feeds them back in to pick the next server.
	 */
	private int serverPort = 9999;
	private String serverIp = null;
	/**
	 * Seconds between heartbeat alarms, replaced by the "heartSpaceTime" config value in
	 * parseConfig.
	 */
	private int heartbeatInterval = 180;
	private int pingTimeoutCounts = 11;
	private int missedPingCount = 0;
	/**
	 * Seconds between CHECK_IP alarms (3600 is one hour); parseConfig does not change it.
	 */
	private int ipCheckInterval = 3600;
	/**
	 * Handed to OfflineMessageManager on every newTcpSocket call; comes from the "reportAckTime"
	 * config value.
	 */
	private int reportAckTime = 60;
	/**
	 * Counts the attempts made since the last restartSocket; it sets both the backoff delay and
	 * the reconnect strategy in tryReconnect.
	 */
	private int reconnectCount = 0;
	/**
	 * Passed to TcpSocket.setSoTimeout before each connect; comes from "reConnectTime".
	 */
	private int connectTimeout = 30;
	/**
	 * In-memory copy of the stopped flag kept in PushCache; startSocket, newTcpSocket and
	 * tryReconnect do nothing while it is true.
	 */
	private boolean stopped = false;
	/**
	 * Kept so the next schedule call can cancel the alarm it set before.
	 */
	private PendingIntent pingIntent, checkIpIntent;
	private BroadcastReceiver pingReceiver;
	private TcpSocket tcpSocket;
	/**
	 * Lets only one thread at a time run newTcpSocket among those started by startSocket.
	 */
	private Lock socketLock = new ReentrantLock();
	private MessageHandler pluginHandler;
	/**
	 * Set by onSocketOpened and cleared by onSocketClosed; restartSocket uses it to choose between
	 * closing and starting, and newTcpSocket returns early while it is true.
	 */
	private boolean  tcpConnected=false;
	/**
	 * Message ids whose click ack (and, in the next set, offline ack) has already been sent; both
	 * sets are guarded by this set's monitor and emptied 3 s after each click.
	 */
	private HashSet<String> clickAckedIds =new HashSet<String>();
	private HashSet<String> offlineAckedIds =new HashSet<String>();
	/**
	 * Bound to the inherited looper, so pings and reconnect checks run on the worker thread
	 * instead of a broadcast or socket thread.
	 */
	private Handler handler;


	public PushWorker() {
		// Reads the persisted flag, so a worker created after a stop command stays disconnected
		// until it receives the resume command.
		stopped = isStopped();
		handler = new Handler(looper, createPingCallback());
	}

	private Handler.Callback createPingCallback() {
		return new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Code 3 is posted by the ping receiver and code 8 by triggerReconnect; returning
				// false lets the Handler's own handleMessage run afterwards.
				if (msg.what == 3) {
					PLog.getInstance().d("pushService receive ping action");
					if (tcpSocket != null) {
						tcpSocket.sendPing();
					}
				} else if (msg.what == 8) {
					// Restarts only when a socket object exists but is down; before the first
					// connect, tcpSocket is null and code 8 does nothing.
					if (tcpSocket != null && !tcpSocket.isConnected()) {
						restartSocket();
					}
				}
				return false;
			}
		};
	}
	public boolean isStopped() {
		return PushCache.isStopped();
	}

	@Override
	protected void dispatchMessage(Message msg, Handler.Callback callback) {
		// Each branch reads its own Bundle keys; any code not listed falls through to
		// MessageHandler. For code 2114 the callback gets code 0 when a notification with that id
		// is already cached, and otherwise the notification is cached and the callback gets code
		// 1.
		if (msg.what == 2114) {
			Bundle data = msg.getData();
			if (data != null) {
				MobPushLocalNotification localNotification = (MobPushLocalNotification) data.getSerializable("notification");
				if (localNotification != null) {
					MobPushNotifyMessage notifyMessage = NotificationCache.getInstance().getNotification(localNotification.getNotificationId());
					Bundle bundle = new Bundle();
					if (notifyMessage != null) {
						bundle.putInt("code", 0);
					} else {
						NotificationCache.getInstance().addNotification(localNotification);
						bundle.putInt("code", 1);
					}
					Message callMessage = new Message();
					callMessage.setData(bundle);
					callback.handleMessage(callMessage);
				}
			}
		} else if (msg.what == 2113) {
			// Bundle.getInt returns 0 when the key is absent, so a message without "icon" sets
			// icon 0.
			int icon = msg.getData().getInt("icon");
			NotificationStyle.getInstance().setIcon(icon);
		} else if (msg.what == 2116) {
			int largeIcon = msg.getData().getInt("largeIcon");
			NotificationStyle.getInstance().setLargeIcon(largeIcon);
		} else if (msg.what == 2117) {
			boolean importance = msg.getData().getBoolean("importance",false);
			NotificationStyle.getInstance().setImportance(importance);
		} else if (msg.what == 2112){
			boolean hidden = msg.getData().getBoolean("hidden");
			PushCache.setHidden(hidden);
		} else if (msg.what == 2115){
			int domainAbroad = msg.getData().getInt("domainAbroad");
			PushCache.setDomainAbroad(domainAbroad);
		} else if (msg.what == 2111){
			boolean show = msg.getData().getBoolean("show");
			PushCache.setShowIcon(show);
			// The flag is saved first so refreshIcon reads the new setting.
			NotificationStyle.getInstance().refreshIcon();
		} else if (msg.what == 2001) {
			// Stop command: stopped is set before the socket closes, because tryReconnect checks
			// it and so no reconnect follows the close. The flag is also persisted for the next
			// worker.
			if (!stopped) {
				stopped = true;
				if (tcpSocket != null) {
					tcpSocket.close();
				}
				PushCache.setStopped(true);
			}
		} else if (msg.what == 2002) {
			// Resume command: it only acts when currently stopped, so a repeated resume does not
			// start a second connection.
			if (stopped) {
				stopped = false;
				PushCache.setStopped(false);
				startSocket();
			}
		} else if (msg.what == 2004) {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				PushCache.setClickLaunchDisabled(bundle.getBoolean("disable"));
			}
		} else if (msg.what == 1003) {
			// Code 1003 goes to the caller's callback unchanged.
			callback.handleMessage(msg);
		} else if (msg.what == 2003){
			Bundle bundle = msg.getData();
			if(bundle != null){
				// The message id and offline flag come from the Bundle; a missing offline flag
				// reads as 0.
				OfflineMessageManager.getInstance().report(bundle.getString("messageId"),bundle.getInt("offlineFlag"),true);
			}
		} else if (msg.what == 2102) {
			Bundle data = msg.getData();
			if (data != null) {
				MobPushLocalNotification localNotification = (MobPushLocalNotification) data.getSerializable("notification");
				if (localNotification != null) {
					NotificationCache.getInstance().addNotification(localNotification);
				}
			}
		} else if (msg.what == 2103) {
			NotificationCache.getInstance().clearNotifications();
		} else if (msg.what == 2101) {
			Bundle data = msg.getData();
			if (data != null) {
				int notificationId = data.getInt("notificationId");
				NotificationCache.getInstance().removeNotification(notificationId);
			}
		} else if (msg.what == 2104) {
			try {
				// A new Message with the same what and data is sent to the plugin worker; any
				// failure there is only logged.
				Message messageDeliver = new Message();
				messageDeliver.setData(msg.getData());
				messageDeliver.what = msg.what;
				PluginManager.getInstance().getWorker().deliverMessage(messageDeliver);
			} catch (Throwable e) {
				PLog.getInstance().d("MobPush plugin receiver ServerWorker error:" + e);
			}
		} else if (msg.what == 2106) {
			boolean result = msg.getData().getBoolean("result");
			String operation = msg.getData().getString("operation");
			// Only the "alias" operation reports without extra data; every other operation is
			// treated as a tag result and gets the "extra" list.
			if("alias".equals(operation)){
				AliasCallbackHandler.getInstance().onResult(result,null);
			}else{
				List<String> extra = (List<String>)msg.getData().getSerializable("extra");
				TagCallbackHandler.getInstance().onResult(result,extra);
			}
		} else if (msg.what == 2105) {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				MobPushNotifyMessage notifyMessage = (MobPushNotifyMessage) bundle.getSerializable("msg");
				// The message is stored even when the action is -1; only the other actions are
				// forwarded to the plugin worker as code 2104.
				PluginManager.setNotifyMessage(notifyMessage);
				int notifyAction = bundle.getInt("action");
				if(notifyAction != -1){
					Message messageNotify = new Message();
					messageNotify.setData(msg.getData());
					messageNotify.what = 2104;
					try {
						PluginManager.getInstance().getWorker().deliverMessage(messageNotify);
					} catch (Throwable e) {
						PLog.getInstance().d("pushService plugin_show_notify error:" + e);
					}
				}
			}
		} else if (msg.what == 2109){
			Bundle bundle = msg.getData();
			if(bundle != null){
				String tailorNotification = bundle.getString("tailorNotification");
				PushCache.setTailorNotification(tailorNotification);
				NotificationStyle.getInstance().setTailorNotification(tailorNotification);
			}
		} else if (msg.what == 2110){
			// Clearing writes an empty string to the cache but null to the style object.
			PushCache.setTailorNotification("");
			NotificationStyle.getInstance().setTailorNotification(null);
		} else {
			// Created on first use and then reused; its boolean result is ignored.
			if(pluginHandler == null){
				pluginHandler = new MessageHandler();
			}
			if(pluginHandler.handleMessage(msg,callback)){
			}
		}
	}

	@Override
	protected final void onWorkerStart() {
		// Order matters: the receiver goes in first, then the cache and the PluginManager
		// registration, and only then the connection attempt, which needs the worker to be
		// registered.
		super.onWorkerStart();
		PLog.getInstance().d("pushService ServerWorker run");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mob.push.intent.NOTIFICATION_OPENED");
		filter.addAction("com.mob.push.intent.NOTIFICATION_DELETE");

		try {
			registerAppReceiver(new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							handleBroadcast(context, intent);
						}
					}
					,filter);
		} catch (Throwable e) {
			// A failed registration is only logged; the connection still starts, but open and
			// delete broadcasts will not reach handleBroadcast.
			PLog.getInstance().e(e.toString());
		}

		// Touches the cache so it is initialised, and registers this worker with PluginManager
		// before the first connection attempt.
		NotificationCache.getInstance();
		PluginManager.getInstance().setWorker(this);
		// Returns at once; the connection itself is made on a background thread.
		startSocket();
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) throws Throwable {
		// From API 33 the overload that takes flags is called with the not-exported flag; older
		// levels only have the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			ReflectHelper.invokeInstanceMethod(MobSDK.getContext(), "registerReceiver", receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			ReflectHelper.invokeInstanceMethod(MobSDK.getContext(), "registerReceiver", receiver, filter);
		}
	}

	/**
	 * Opened broadcasts with "type" 2 go to openLinkFromExtras; any other or missing type (default
	 * 1) launches an activity, acks channel 0 messages and removes the notification. Delete
	 * broadcasts only remove it. Any exception, such as null extras, is logged and dropped.
	 */
	private void handleBroadcast(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equals("com.mob.push.intent.NOTIFICATION_OPENED")) {
				Bundle bundle = intent.getExtras();
				int type = 1;
				if (bundle.containsKey("type")) {
					type = bundle.getInt("type");
				}
				if (type == 2) {
					openLinkFromExtras(context, bundle);
				} else {
					int requestCode = bundle.getInt("requestCode");
					bundle.remove("requestCode");
					MobPushNotifyMessage message = ResHelper.forceCast(bundle.getSerializable("msg"), null);
					launchActivity(context, message);

					// 上报
					if(message != null && message.getChannel() == 0){
						pushClickAck(message);
					}

					// Removal uses the requestCode read before it was stripped from the bundle,
					// and runs even when the launch failed inside launchActivity.
					NotificationStyle.getInstance().removeNotification(requestCode);
				}
			} else if (action.equals("com.mob.push.intent.NOTIFICATION_DELETE")) {
				Bundle bundle = intent.getExtras();
				int requestCode = bundle.getInt("requestCode");
				NotificationStyle.getInstance().removeNotification(requestCode);
			}
		} catch (Throwable t) {
			PLog.getInstance().e(t.toString());
		}
	}

	private void openLinkFromExtras(Context context, Bundle bundle) {
		Intent intent = null;
		MobPushNotifyMessage message = ResHelper.forceCast(bundle.getSerializable("msg"), null);
		HashMap<String, String> extrasMap = message.getExtrasMap();
		if (extrasMap != null && !extrasMap.isEmpty()) {             // 有扩展参数
			String linkK ="";
			if (extrasMap.containsKey("mobpush_link_k")) {
				linkK =  extrasMap.get("mobpush_link_k");
			}
			String linkPkg = "";
			if (extrasMap.containsKey("mobpush_link_pkg")) {
				linkPkg = extrasMap.get("mobpush_link_pkg");
			}
			String linkUrl = "";
			if (extrasMap.containsKey("mobpush_link_url")) {
				linkUrl = extrasMap.get("mobpush_link_url");
			}

			if (TextUtils.isEmpty(linkPkg)) {                    // 未指定需要打开的包？
				if (!TextUtils.isEmpty(linkUrl)) {               // 存在url？
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
				}
			} else {
				// 判断包是否存在
				if (DeviceHelper.getInstance(context).isPackageInstalled(linkPkg)) {
					if (!TextUtils.isEmpty(linkK)) {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkK));
					}
				} else {
					// 包不存在，尝试打开链接
					if (!TextUtils.isEmpty(linkUrl)) {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
					}
				}
			}
		}
		if (intent != null) {
			IntentLauncher.start(intent);
		}
		if(message != null) {
			pushClickAck(message);
		}
	}

	/**
	 * The offline ack is added only when offlineFlag is 1, and each ack type is sent once per id
	 * while the id is in its set. For example, two clicks on the same offline message 1 s apart
	 * send one offline ack and one click ack; a third click after the sets clear reports again.
	 */
	private void pushClickAck(MobPushNotifyMessage message){
		if(message != null){
			PLog.getInstance().d("pushClickAck - message: " + message.toString());
			List<String> messageIds = new ArrayList<String>();
			if(message.getOfflineFlag() == 1){//离线消息
				messageIds.add(message.getMessageId());
			}
			// Both sets are read and changed under the clickAckedIds monitor, the same one the
			// clearing thread takes.
			synchronized (clickAckedIds) {
				PLog.getInstance().d("pushClickAck - msgClickAskedSet: " + clickAckedIds.toString() +", msgOfflineAskedSet:" +offlineAckedIds.toString());
				if(messageIds.size() != 0 && offlineAckedIds.contains(message.getMessageId()) == false){
					offlineAckedIds.add(message.getMessageId());
					PushApi.reportOfflineAck(messageIds.toArray(new String[0]),null);
				}
				if(clickAckedIds.contains(message.getMessageId()) == false) {
					clickAckedIds.add(message.getMessageId());
					PushApi.reportClickAck(new String[]{message.getMessageId()}, null);
				}
			}
			// Every call starts its own clearing thread, so a clear scheduled by an earlier click
			// can empty the sets sooner than 3 s after a later click.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
						PLog.getInstance().d("pushClickAck - clear set");
						synchronized (clickAckedIds) {
							clickAckedIds.clear();
							offlineAckedIds.clear();
						}
					} catch (InterruptedException e) {
						PLog.getInstance().e("pushClickAck - error:" + e);
					}
				}
			}).start();
		}
	}

	/**
	 * A non-empty "mobpush_link_k" builds an intent on that URI, carrying up to three optional
	 * extras. Otherwise, unless click launch is disabled, the app's default launch intent carries
	 * the message. A blank package limits the intent to this app, "2" launches nothing, "1" leaves
	 * the package unset, and any other value becomes the target package.
	 */
	private void launchActivity(Context context, MobPushNotifyMessage message) {
		try {
			Intent intent = null;
			String linkPkg = null;
			if (message != null &&  message.getExtrasMap() != null) {             // 有扩展参数
				if (message.getExtrasMap().containsKey("mobpush_link_k")) {
					HashMap<String, String> extrasMap = message.getExtrasMap();
					linkPkg = extrasMap.get("mobpush_link_pkg");
					String linkK = extrasMap.get("mobpush_link_k");
					if (!TextUtils.isEmpty(linkK)) {
						intent = new Intent();
						intent.setData(Uri.parse(linkK));
						Bundle bundle = new Bundle();
						if (extrasMap.containsKey("mobpush_link_v")) {
							bundle.putString("data", extrasMap.get("mobpush_link_v"));
						}

						if (extrasMap.containsKey("schemeData")) {
							bundle.putString("schemeData", extrasMap.get("schemeData"));
						}
						if (extrasMap.containsKey("pushData")) {
							bundle.putString("pushData", extrasMap.get("pushData"));
						}

						intent.putExtras(bundle);
					}
				}
			}

			// The default launch intent is used only when no link intent was built and click
			// launch has not been turned off.
			if (!PushCache.isClickLaunchDisabled() && intent == null ) {
				intent = createLaunchIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("msg", message);
				intent.putExtras(bundle);
			}

			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A null or all-space package keeps the launch inside the calling app's own
				// package.
				if ( linkPkg == null || TextUtils.isEmpty(linkPkg.trim())) {
					intent.setPackage(context.getPackageName());
				} else {
					if (linkPkg.trim().equals("2")) {
						return;
					} else if (linkPkg.trim().equals("1")){
					} else {
						intent.setPackage(linkPkg.trim());
					}
				}
				IntentLauncher.start(intent);
			}

		} catch (Throwable e) {
			PLog.getInstance().d("MobPush launchActivity error: " + e);
		}
	}
	/**
	 * First tries the implicit action "<package>.default.MAIN" (for com.example.app:
	 * "com.example.app.default.MAIN") if it resolves in this package; if not, it falls back to the
	 * package manager's launch intent. It may return null when neither exists. CLEAR_TOP is added
	 * to whichever intent is found.
	 */
	private Intent createLaunchIntent() {
		Context context = MobSDK.getContext();
		String packageName = context.getPackageName();
		String launcherActName  = packageName + ".default.MAIN";
		Intent intent = new Intent(launcherActName);
		if (!IntentLauncher.canResolve(context,packageName,intent)) {
			intent = null;
		}
		if (intent == null) {
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		}

		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		return intent;
	}
	@Override
	protected void triggerReconnect() {
		// Posts code 8 so the connection check runs on the handler thread.
		handler.sendEmptyMessage(8);
	}

	/**
	 * Resets the counters and cancels the ping alarm with a PendingIntent equal to the one
	 * scheduleNextPing builds (same action, package and request code 0), which AlarmManager
	 * matches for cancel. A live socket is closed so the close path reconnects; otherwise a fresh
	 * start is made.
	 */
	private void restartSocket() {
		PLog.getInstance().d("pushService restartSocket tcp");
		missedPingCount = 0;
		AlarmManager alarmManager = (AlarmManager) MobSDK.getContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.mob.push.intent.PING");
		intent.setPackage(MobSDK.getContext().getPackageName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MobSDK.getContext(), 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
		alarmManager.cancel(pendingIntent);
		// Resetting the count restarts the backoff at its 2 s minimum and the server rotation at
		// step 1.
		reconnectCount = 0;
		if (tcpConnected) {
			tcpSocket.close();
		} else {
			startSocket();
		}
	}

	private void startSocket() {
		// MobPush.isForb blocks connecting just as the stop flag does; with no recognised network
		// (type 0) nothing is attempted until a network change arrives.
		if (stopped || MobPush.isForb) {
			PLog.getInstance().d("pushService startSocket stop");
			return;
		}
		
		lastNetworkType = getCurrentNetworkType();
		if (lastNetworkType == 0) {
			return;
		}
		
		new Thread() {
			@Override
			public void run() {
				try {
					// Waits up to 120 s for a running attempt to finish; if the lock is not won in
					// time, this attempt is dropped without a log line.
					if (socketLock.tryLock(120, TimeUnit.SECONDS)) {
						try {
							PLog.getInstance().d("pushService start new tcp socket");
							newTcpSocket();
						} finally {
							socketLock.unlock();
						}
					}
				} catch (Throwable e) {
					PLog.getInstance().d("pushService start new tcp socket error:" + e.getMessage());
				}
			}
		}.start();
		
	}

	private void newTcpSocket() {
		// The conditions are checked again because stopped, the network or the connection can
		// change between startSocket and getting the lock.
		if (stopped || MobPush.isForb || PushApi.isTcpForbidden()) {
			PLog.getInstance().d("pushService newTcpSocket isStopped");
			return;
		}
		if (tcpConnected) {
			return;
		}
		lastNetworkType = getCurrentNetworkType();
		if (lastNetworkType == 0) {
			PLog.getInstance().d("pushService lastNetworkType is 0");
			return;
		}
		// A null config ends the attempt; nothing retries from here until another start, restart
		// or network event.
		HashMap<String, Object> tokenMap = PushApi.getTokenConfig(false);
		if (tokenMap == null) {
			PLog.getInstance().d("pushService newTcpSocket tokenMap is null");
			return;
		}

		// The config is applied before the offline manager and socket are used, so they get the
		// new timeouts and ack time.
		parseConfig(tokenMap);

		OfflineMessageManager.getInstance().setReportAckTime(reportAckTime);
		try {
			Message message = new Message();
			message.what = 1004;
			// Code 1004 is delivered before connecting; a failure is logged and the connection
			// still goes ahead.
			deliverMessage(message);
			OfflineMessageManager.getInstance();
		} catch (Throwable e) {
			PLog.getInstance().d("pushService reconnet socket error:" + e.getMessage());
		}

		PluginManager.getInstance().setSocket(TcpSocket.getInstance());

		// Passing null makes connectNextServer pick a random server.
		connectNextServer(null);
	}

	/**
	 * An empty domain picks a random entry; otherwise the entry after the given one is used,
	 * wrapping at the end. With ["a:1","b:2","c:3"], "a:1" gives "b:2", "c:3" gives index 2 >= 2
	 * and so "a:1", and a domain not in the list gives indexOf -1 and so "a:1".
	 */
	private void connectNextServer(String domain) {
		HashMap<String, Object> data = PushApi.getTokenConfig(false);
		if (data == null || data.isEmpty() || !data.containsKey("domainList")) {
			PLog.getInstance().d("pushService tokenconfig domainList is null");
			return;
		}
		ArrayList<String> domainList = (ArrayList<String>) data.get("domainList");
		if (domainList == null || domainList.size() == 0) {
			PLog.getInstance().d("pushService tokenconfig domainList is null");
			return;
		}
		

		if (TextUtils.isEmpty(domain)) {  // 使用随机的连接
			domain = domainList.get(new Random().nextInt(domainList.size()));
		} else {
			// 接着当前ip顺序使用服务器
			int i = domainList.indexOf(domain);
			if (i >= domainList.size() - 1) {
				domain = domainList.get(0);
			} else {
				domain = domainList.get( i +1);
			}
		}


		if (TextUtils.isEmpty(domain)) {
			PLog.getInstance().d("pushService Socket serverIp is null");
			return;
		}

		// "host.example.com:9000" gives host "host.example.com" and port 9000; an entry with no
		// colon gets port 80. A port part that is not a number throws NumberFormatException out of
		// this method.
		if (domain.contains(":")) {
			serverIp = domain.substring(0, domain.indexOf(":"));
			serverPort = Integer.valueOf(domain.substring(domain.indexOf(":") + 1));
		} else {
			serverIp = domain;
			serverPort = 80;
		}

		if (TextUtils.isEmpty(serverIp)) {
			PLog.getInstance().d("pushService Socket serverIp is null");
			return;
		}
		connectSocket();
	}


	private void connectSocket() {
		PLog.getInstance().d("pushService ip = " + serverIp + ":" + serverPort
				+ ", pingInterval = " + heartbeatInterval + ", pingTimeoutCounts = "
				+ pingTimeoutCounts + ", linkSoTimeout = " + connectTimeout);
		// One TcpSocket is created with this worker as its listener and is reused for later
		// connects.
		if (tcpSocket == null) {
			tcpSocket = new TcpSocket(this);
		}

		tcpSocket.setSoTimeout(connectTimeout);
		tcpSocket.connect(serverIp, serverPort);
	}
	
	/**
	 * The delay is 2^count seconds held between 2 s and 256 s: counts 0 and 1 wait 2 s, 3 waits 8
	 * s, and 8 and above wait 256 s. Attempts 1 to 8 rotate to the next server, and attempts 9 to
	 * 14 rebuild through newTcpSocket. After 14 attempts, with no network or when stopped, it
	 * stops until restartSocket resets the count. The sleep blocks whatever thread delivered
	 * onSocketClosed.
	 */
	private void tryReconnect() {
		if (reconnectCount < 14 && getCurrentNetworkType() != 0 && !stopped) {
			try {
				long time = (long) (Math.pow(2, reconnectCount) * 1000);
				time = time < 2000 ? 2000 : time;
				time = time > 256000 ? 256000 : time;
				
				Thread.sleep(time);
				reconnectCount++;
				PLog.getInstance().d("pushService tryReconnect, reconnectCount:" + reconnectCount + ",time:" + time);
				PLog.getInstance().d("pushService tryReconnect, current server:" + serverIp + ":" + serverPort);
				// The count has already been raised, so the first retry takes this branch with
				// count 1.
				if (reconnectCount <= 8) {
					connectNextServer(serverIp + ":" + serverPort);
				} else if (reconnectCount <= 14) {
					newTcpSocket();
				}

				
			} catch (Throwable e) {
				PLog.getInstance().d("pushService tryReconnect failed,  connect error:" + e.getMessage());
			}
		} else {
			PLog.getInstance().d("pushService tryReconnect finish");
		}
	}

	/**
	 * 读取连接配置
	 * @param response 数据
	 */
	private void parseConfig(HashMap<String,Object> response) {
		// Fields are assigned in order, so an exception partway through keeps the values set
		// before it and the earlier values for the rest. A "relevanceActive" of 1 adds this
		// package to the shared list, and any other value removes it.
		if (response != null) {
			try {
				heartbeatInterval = ResHelper.forceCast(response.get("heartSpaceTime"), 180);
				pingTimeoutCounts = ResHelper.forceCast(response.get("serverCloseSpace"), 11);
				reportAckTime = ResHelper.forceCast(response.get("reportAckTime"), 60);
				connectTimeout = ResHelper.forceCast(response.get("reConnectTime"), 30);
				updateProcessList(ResHelper.forceCast(response.get("relevanceActive"), 1) == 1);
			} catch (Throwable t) {
				PLog.getInstance().d("pushService parseConfig failed, error:" + t.getMessage());
			}
		}
	}

	/**
	 * Under the file lock on ".sl" in the cache root, the list stored in ".slc" is read (empty if
	 * none). The package name is added when asked and not yet present, or removed when not asked,
	 * and the list is written back. Other processes using the same lock file see a consistent
	 * list.
	 */
	private void updateProcessList(final boolean addPackage) {
		try {
			final File file = new File(ResHelper.getCacheRoot(MobSDK.getContext()), ".sl");
			synchronizeProcess(file, new LockAction() {
				@Override
				public boolean run(FileLocker locker) {
					try {
						ArrayList<String> arrayList;
						String path = new File(ResHelper.getCacheRoot(MobSDK.getContext()), ".slc").getPath();
						Object object = ResHelper.readObjectFromFile(path);
						if (object == null) {
							arrayList = new ArrayList<String>();
						} else {
							arrayList = (ArrayList<String>) object;
						}
						String processName = MobSDK.getContext().getPackageName();
						if (addPackage) {
							boolean canRun = true;
			    	    	for (String item : arrayList) {
			    	    		if (processName.equals(item)) {
			    	    			canRun = false;
			    	    			break;
			    	    		}
			    	    	}
							// On the two manufacturers checked here the package is never added,
							// although an existing entry is kept.
							if (Build.MANUFACTURER.equalsIgnoreCase("OPPO") || Build.MANUFACTURER.equalsIgnoreCase("VIVO")) {
								canRun = false;//屏蔽OPPO 和VIVO手机
							}
			    	    	if (canRun) { // 没有此进程，新增
			    	    		arrayList.add(processName);
							}
						} else {
							arrayList.remove(processName);
						}
			    	    ResHelper.saveObjectToFile(path, arrayList);
					} catch (Throwable t) {
						PLog.getInstance().d(t);
			    	} 
					// Returning false makes synchronizeProcess release the file lock at once.
					return false;
				}
			});
		} catch (Throwable t) {
			PLog.getInstance().d(t);
		}
	}

	@Override
	protected final void onNetworkChanged(int netType) {
		super.onNetworkChanged(netType);
		if (netType == lastNetworkType) {
			triggerReconnect();
			return;
		}

		// Runs before lastNetworkType is updated, so the report pairs the new type with the
		// previous one.
		reportNetworkChange(netType);
		lastIp = DeviceHelper.getInstance(MobSDK.getContext()).getIPAddress();
		PLog.getInstance().d("pushService onNetworkChanged type = " + netType + ", lastNetworkType = " + lastNetworkType);
		if (lastNetworkType == -1) {
			lastNetworkType = netType;
			return;
		}
		
		lastNetworkType = netType;
		restartSocket();
	}
	
	private void reportNetworkChange(int networkType) {
		String type = DeviceHelper.getInstance(MobSDK.getContext()).getNetworkType();
		String desc = "";
		// Type 0 gets the network-off text; any other type gets the opened text joined to the
		// device's network type string.
		if (networkType == 0) {
			desc = "关闭网络";
		} else {
			desc = "打开" + type;
		}
		PushApi.reportNetworkChange(mapNetworkType(networkType), mapNetworkType(lastNetworkType), desc,System.currentTimeMillis());
	}
	
	/**
	 * Converts the internal type into the reported code: wifi 1 gives 2, 4G 4 gives 1, none 0
	 * stays 0, and every other value (2G, 3G, 5G and the initial -1) gives 3.
	 */
	private int mapNetworkType(int networkType) {
		int temp = 0;
		switch (networkType) {
		case 1:
			temp = 2;
			break;
		case 4:
			temp = 1;
			break;
		case 0:
			temp = 0;
			break;	
		default:
			temp = 3;
			break;
		}
		return temp;
	}
	
	private void checkIpChanged() {
		String ip = DeviceHelper.getInstance(MobSDK.getContext()).getIPAddress();
		if (lastIp == null || "0.0.0.0".equals(lastIp)) {
			lastIp = ip;
			return;
		}
		PLog.getInstance().d("pushService checkIpChanged lastIp = " + lastIp + ", now = " + ip);
		if (!lastIp.equals(ip)) {
			lastIp = ip;
			restartSocket();
		}
	}
	
	private BroadcastReceiver createPingReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Drops intents whose package is not this app's; the alarm intents set that
				// package so they pass. When MobSDK has no context the check is skipped.
				if (intent == null || (MobSDK.getContext() != null
						&& !MobSDK.getContext().getPackageName().equals(intent.getPackage()))) {
					return;
				}
				String action = intent.getAction();
				PLog.getInstance().d("pushService tcp receiver PING Broadcast action");
				if ("com.mob.push.intent.PING".equals(action)) {
					// The ping goes through the handler so sendPing runs on the worker thread, not
					// the receiver thread.
					handler.sendEmptyMessage(3);
				} else if ("com.mob.push.intent.CHECK_IP".equals(action)) {
					checkIpChanged();
					// Each IP-check alarm fires once, so the next check is scheduled here to
					// repeat it every ipCheckInterval seconds.
					scheduleIpCheck();
				}
			}
		};
	}
	
	/**
	 * Sets a single alarm heartbeatInterval seconds ahead (180 gives 180000 ms); it does not
	 * repeat, so rescheduleAlarm must set the next one. API 23 and later use the variant that also
	 * fires in idle mode, 19 to 22 use an exact alarm, and older levels use set.
	 */
	private void scheduleNextPing() {
		PLog.getInstance().d("pushService tcp schedule NextPing");
		AlarmManager alarmManager = (AlarmManager) MobSDK.getContext().getSystemService(Context.ALARM_SERVICE);
		if (pingIntent != null) {
			alarmManager.cancel(pingIntent);
		}

		Intent intent = new Intent("com.mob.push.intent.PING");
		intent.setPackage(MobSDK.getContext().getPackageName());
        pingIntent = PendingIntent.getBroadcast(MobSDK.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
		// The 1000L literal makes the product long, so a large interval cannot overflow int.
		long triggerTime = SystemClock.elapsedRealtime() + (heartbeatInterval * 1000L);
		if (Build.VERSION.SDK_INT >= 23) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pingIntent);
		} else if (Build.VERSION.SDK_INT >= 19) {
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pingIntent);
		} else {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pingIntent);
		}
	}
	
	private void scheduleIpCheck() {
		AlarmManager alarmManager = (AlarmManager) MobSDK.getContext().getSystemService(Context.ALARM_SERVICE);
		if (checkIpIntent != null) {
			alarmManager.cancel(checkIpIntent);
		}
		Intent intent = new Intent("com.mob.push.intent.CHECK_IP");
		intent.setPackage(MobSDK.getContext().getPackageName());
		// Uses request code 0 like the ping intent, but the different action keeps the two
		// PendingIntents distinct.
		checkIpIntent = PendingIntent.getBroadcast(MobSDK.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
		long triggerTime = SystemClock.elapsedRealtime() + (ipCheckInterval * 1000L);
		if (Build.VERSION.SDK_INT >= 23) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, checkIpIntent);
		} else if (Build.VERSION.SDK_INT >= 19) {
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, checkIpIntent);
		} else {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, checkIpIntent);
		}
	}
	
	/**
	 * Only wifi, 5G, 4G, 3G and 2G are recognised. Any other string gives 0 and is treated as no
	 * network.
	 */
	private int getCurrentNetworkType() {
		// Any string not matched below, including null, gives 0, which every caller treats as no
		// network.
		int type = 0;
		String tmp = DeviceHelper.getInstance(MobSDK.getContext()).getNetworkType();
		if ("wifi".equalsIgnoreCase(tmp)) {
			type = 1;
		} else if ("4G".equalsIgnoreCase(tmp)) {
			type = 4;
		} else if ("3G".equalsIgnoreCase(tmp)) {
			type = 3;
		} else if("2G".equalsIgnoreCase(tmp)) {
			type = 2;
		} else if ("5G".equalsIgnoreCase(tmp)) {
			type = 5;
		}
		return type;
	}

	@Override
	protected int getSocketType() {
		// Fixed type code reported to ServerWorker.
		return 1;
	}

	@Override
	protected final void onPaused() {
		// Plugins are released on both pause and resume, each time before the base class hook
		// runs.
		releasePlugins();
		super.onPaused();
	}

	@Override
	protected final void onResumed() {
		releasePlugins();
		super.onResumed();
	}

	@Override
	protected final void onForegroundChanged() {
		super.onForegroundChanged();
		// A foreground change only queues a check; the socket restarts only if it exists and is
		// down.
		triggerReconnect();
	}

	@Override
	protected final void onSocketStateChanged(int state) {
		super.onSocketStateChanged(state);
		// Each socket state change queues the same conditional restart check.
		triggerReconnect();
	}

	private void releasePlugins() {
		PluginManager.getInstance().release();
	}



	/**
	 * Creates the parent folder and lock file if missing, takes the lock, then runs the action.
	 * The lock is released only when the action returns false, and if the lock cannot be taken the
	 * action does not run. Any error is logged.
	 */
	public static final void synchronizeProcess(File file, LockAction action) {
        try {
        	
            if (!file.getParentFile().exists()) {
            	file.getParentFile().mkdirs();
            }
            
            if (!file.exists()) {
            	file.createNewFile();
            }
            
            FileLocker locker = new FileLocker();
            locker.setLockFile(file.getAbsolutePath());  
            if (locker.lock(true)) {
            	if (!action.run(locker)) {
            		locker.release();
            	}
            }
            
        } catch (Throwable t) {
        	PLog.getInstance().d("pushService synchronizeProcess error:" + t);
        }
    }

	@Override
	public void onSocketClosed() {
		// The ping receiver is unregistered only while tcpConnected is still true; an error from
		// unregistering is ignored.
		if (pingReceiver != null && tcpConnected) {
			try {
				MobSDK.getContext().unregisterReceiver(pingReceiver);
			} catch (Throwable e) {
			}
		}
		tcpConnected = false;
		// tcpConnected is cleared first, so the newTcpSocket path inside tryReconnect is not
		// stopped by the already-connected check.
		tryReconnect();
	}

	@Override
	public void onSocketOpened() {
		tcpConnected = true;
	}

	@Override
	public void registerReceivers() {
		// A single receiver instance is kept and reused on every registration.
		if (pingReceiver == null) {
			pingReceiver = createPingReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mob.push.intent.PING");
		filter.addAction("com.mob.push.intent.CHECK_IP");
		try {
			registerAppReceiver(pingReceiver, filter);
		} catch (Throwable e) {
            e.printStackTrace();
		}
		// Both alarms are started together with the receiver that handles them.
		scheduleNextPing();
		scheduleIpCheck();
	}

	@Override
	public void rescheduleAlarm() {
		// Re-arms only the heartbeat; the IP check repeats through its own receiver branch.
		scheduleNextPing();
	}
}
