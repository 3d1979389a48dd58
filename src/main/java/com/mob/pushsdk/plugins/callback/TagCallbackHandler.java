package com.mob.pushsdk.plugins.callback;

import android.os.Bundle;
import android.os.Message;

import com.mob.pushsdk.impl.PluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a plugin's tag result to the host: what 2106 with "operation" "tags", "result" and the
 * tags under "extra".
 */
public class TagCallbackHandler {
	private static final TagCallbackHandler INSTANCE = new TagCallbackHandler();

	public static TagCallbackHandler getInstance() {
		return INSTANCE;
	}

	public void onResult(boolean result, List<String> tags) {
		Message msg = new Message();
		msg.what = 2106;
		Bundle data = new Bundle();
		data.putString("operation", "tags");
		data.putBoolean("result", result);
		data.putSerializable("extra", tags == null ? null : new ArrayList<String>(tags));
		msg.setData(data);
		PluginManager.getInstance().getWorker().deliverMessage(msg);
	}
}
