package com.mob.pushsdk.plugins.callback;

import android.os.Bundle;
import android.os.Message;

import com.mob.pushsdk.impl.PluginManager;

/**
 * Hands a plugin's alias result to the host: what 2106 with "operation" "alias", "result" and
 * "alias".
 */
public class AliasCallbackHandler {
	private static final AliasCallbackHandler INSTANCE = new AliasCallbackHandler();

	public static AliasCallbackHandler getInstance() {
		return INSTANCE;
	}

	public void onResult(boolean result, String alias) {
		Message msg = new Message();
		msg.what = 2106;
		Bundle data = new Bundle();
		data.putString("operation", "alias");
		data.putBoolean("result", result);
		data.putString("alias", alias);
		msg.setData(data);
		PluginManager.getInstance().getWorker().deliverMessage(msg);
	}
}
