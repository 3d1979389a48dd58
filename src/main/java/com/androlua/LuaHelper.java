package com.androlua;

import android.content.Context;

import com.evvenix.base.URLHelper;
import com.evvenix.support.component.util.FileUtils;

import org.json.JSONObject;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ResourceFinder;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app's Lua scripts (kept in the app's files folder) on luaj. A script sees SERVER_URL
 * (URLHelper.LUA_API_URL), http_get(url) and http_post(url, table), which return the body.
 */
public class LuaHelper {
    private static LuaHelper instance;
    private File scriptDir;

    public static synchronized LuaHelper getInstance() {
        if (instance == null) {
            instance = new LuaHelper();
        }
        return instance;
    }

    /**
     * Roots the scripts' require and dofile at the app's files folder.
     */
    public void init(Context context) {
        scriptDir = context.getApplicationContext().getFilesDir();
    }

    /**
     * Runs the script in fresh globals and returns them. A missing file or a script error throws
     * LuaError.
     */
    static Globals load(File script) {
        Globals globals = JsePlatform.standardGlobals();
        globals.finder = new ResourceFinder() {
            public InputStream findResource(String name) {
                File file = new File(name);
                if (!file.isAbsolute()) {
                    file = new File(getInstance().scriptDir, name);
                }
                try {
                    return new FileInputStream(file);
                } catch (IOException e) {
                    return null;
                }
            }
        };
        globals.set("SERVER_URL", URLHelper.LUA_API_URL);
        globals.set("http_get", new OneArgFunction() {
            public LuaValue call(LuaValue url) {
                try {
                    return valueOf(LuaHelper.get(url.checkjstring()));
                } catch (IOException e) {
                    return error(e.toString());
                }
            }
        });
        globals.set("http_post", new TwoArgFunction() {
            public LuaValue call(LuaValue url, LuaValue table) {
                Map<String, String> params = new HashMap<String, String>();
                LuaValue k = LuaValue.NIL;
                while (true) {
                    Varargs next = table.checktable().next(k);
                    if ((k = next.arg1()).isnil()) {
                        break;
                    }
                    params.put(k.tojstring(), next.arg(2).tojstring());
                }
                try {
                    return valueOf(LuaHelper.post(url.checkjstring(), params));
                } catch (IOException e) {
                    return error(e.toString());
                }
            }
        });
        globals.loadfile(script.getAbsolutePath()).call();
        return globals;
    }

    static LuaValue value(String s) {
        return s == null ? LuaValue.NIL : LuaValue.valueOf(s);
    }

    static LuaTable table(Map<String, String> map) {
        LuaTable table = new LuaTable();
        for (Map.Entry<String, String> e : map.entrySet()) {
            table.set(e.getKey(), value(e.getValue()));
        }
        return table;
    }

    /**
     * The script's global VERSION, or "0" when it is missing or does not run.
     */
    static String version(File script) {
        if (!script.exists()) {
            return "0";
        }
        try {
            return load(script).get("VERSION").optjstring("0");
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Asks the Lua server (api luaupdate, with the script's name and version) for a newer
     * script. Returns the answer's data ({"ver", "url"}) when its ver is newer, else null.
     */
    static JSONObject checkUpdate(File script, Map<String, String> params) throws Exception {
        Map<String, String> query = new HashMap<String, String>(params);
        String ver = version(script);
        query.put("api", URLHelper.METHOD_LUA_UPDATE);
        query.put("params[name]", script.getName());
        query.put("params[ver]", ver);
        JSONObject answer = new JSONObject(post(URLHelper.LUA_API_URL, query));
        JSONObject data = answer.optJSONObject("data");
        if (!"200".equals(answer.optString("code")) || data == null) {
            return null;
        }
        try {
            return Long.parseLong(data.optString("ver")) > Long.parseLong(ver) ? data : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Downloads url beside the script, then puts it in the script's place.
     */
    static void replace(File script, String url) throws IOException {
        File tmp = File.createTempFile(script.getName(), ".tmp", script.getParentFile());
        boolean copied = false;
        try {
            InputStream in = open(url, null);
            OutputStream out = new FileOutputStream(tmp);
            try {
                FileUtils.copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            copied = true;
        } finally {
            if (!copied) {
                tmp.delete();
            }
        }
        if (!tmp.renameTo(script)) {
            tmp.delete();
            throw new IOException("cannot replace " + script);
        }
    }

    static String get(String url) throws IOException {
        return FileUtils.readText(open(url, null));
    }

    static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return FileUtils.readText(open(url, body.toString()));
    }

    private static InputStream open(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        if (conn.getResponseCode() / 100 != 2) {
            conn.disconnect();
            throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
        }
        return conn.getInputStream();
    }
}
