package com.androlua;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.base.URLHelper;

import org.json.JSONObject;
import org.luaj.vm2.LuaValue;

import java.io.File;
import java.util.HashMap;

/**
 * The player data script (stored as getLuaFileName() in the app's files folder, shipped as the
 * asset "luaupdate") and its updates. Answers reach the listener on the main thread.
 */
public class LuaDao {
    private static final String LUA_FILE_NAME = "luaupdate";

    private final ILuaScriptStateListener listener;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LuaDao(ILuaScriptStateListener listener, Context context) {
        this.listener = listener;
        this.context = context.getApplicationContext();
    }

    public static String getLuaFileName() {
        return LUA_FILE_NAME;
    }

    public static String getLuaPath(Context context) {
        return new File(context.getFilesDir(), LUA_FILE_NAME).getAbsolutePath();
    }

    /**
     * Replaces the stored script when the Lua server has a newer version, in the background.
     */
    public void checkLuaUpdate(final HashMap<String, String> params) {
        new Thread(new Runnable() {
            public void run() {
                updateScript(params);
            }
        }).start();
    }

    /**
     * The update itself, on the calling thread. Returns true when the script was replaced.
     */
    boolean updateScript(HashMap<String, String> params) {
        File script = new File(getLuaPath(context));
        try {
            JSONObject update = LuaHelper.checkUpdate(script, params);
            if (update == null) {
                return false;
            }
            final String ver = update.optString("ver");
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.checkLuaUpdateResult(ver, LUA_FILE_NAME);
                    }
                }
            });
            LuaHelper.replace(script, update.getString("url"));
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.updateLuaResult(getLuaPath(context));
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Calls the script's request(api, param, params), where api is params' "api" and param the
     * JSON the screen built. The listener gets the result under requestId, or the api when
     * requestId is null. tag names the worker thread.
     */
    public void reqLuaMethodForData(final String param, final HashMap<String, String> params,
                                    String requestId, String tag) {
        final String api = params.get("api");
        final String key = requestId != null ? requestId : api;
        new Thread(new Runnable() {
            public void run() {
                try {
                    LuaValue result = LuaHelper.load(new File(getLuaPath(context))).get("request")
                            .call(LuaHelper.value(api), LuaHelper.value(param), LuaHelper.table(params));
                    deliver(true, result.isnil() ? null : result.tojstring(), key);
                } catch (Exception e) {
                    deliver(false, String.valueOf(e.getMessage()), key);
                }
            }
        }, tag == null ? "lua" : tag).start();
    }

    /**
     * Posts params straight to the Lua server (URLHelper.LUA_API_URL); the listener gets the
     * body under params' "api".
     */
    public void requestFromLuaUrl(final HashMap<String, String> params) {
        final String api = params.get("api");
        new Thread(new Runnable() {
            public void run() {
                try {
                    deliver(true, LuaHelper.post(URLHelper.LUA_API_URL, params), api);
                } catch (Exception e) {
                    deliver(false, String.valueOf(e.getMessage()), api);
                }
            }
        }).start();
    }

    private void deliver(final boolean ok, final String text, final String key) {
        handler.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.resultLuaData(text, key);
                } else {
                    listener.runLuaDataError(text, key);
                }
            }
        });
    }
}
