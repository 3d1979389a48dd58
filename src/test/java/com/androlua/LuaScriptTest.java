package com.androlua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.base.URLHelper;
import com.evvenix.corelib.Steps;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** The Lua module against the server replacement: script updates, the video parser, and how answers and failures reach a screen. */
@RunWith(RobolectricTestRunner.class)
public class LuaScriptTest {
    private Application app;
    private String base;

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VideoParserManage.instance = null;
        base = URLHelper.LUA_API_URL.substring(0, URLHelper.LUA_API_URL.indexOf("/server/rest"));
        // The application copies the shipped scripts into the files folder on threads of its own.
        File script = new File(LuaDao.getLuaPath(app));
        File parser = new File(app.getFilesDir(), "videoparser.lua");
        Steps.waitFor("the shipped scripts", () -> script.length() > 0 && parser.length() > 0);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static class Recorder implements ILuaScriptStateListener {
        volatile String result, error, key;

        public void resultLuaData(String result, String key) {
            this.result = result;
            this.key = key;
        }

        public void updateLuaResult(String path) {
        }

        public void checkLuaUpdateResult(String ver, String name) {
        }

        public void runLuaDataError(String message, String key) {
            this.error = message;
            this.key = key;
        }
    }

    @Test
    public void scriptUpdateIsFetchedAndItsNewVersionUsed() throws Exception {
        File script = new File(LuaDao.getLuaPath(app));
        assertEquals("1", LuaHelper.version(script));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("apiVersion", "1");
        Robolectric.buildService(LuaDownloadService.class, new Intent().putExtra("param", params)).create().startCommand(0, 1);
        Steps.waitFor("the new script", () -> "2".equals(LuaHelper.version(script)));
        String updated = read(script);
        assertEquals(LuaHelper.get(base + "/files/game_luaupdate.lua"), updated);

        HashMap<String, String> search = new HashMap<String, String>();
        search.put("api", "search.user");
        Recorder rec = new Recorder();
        new LuaDao(rec, app).reqLuaMethodForData("{\"imei\":\"\",\"name\":\"Dendi\"}", search, null, "t");
        Steps.waitFor("the search through the new script", () -> rec.result != null);
        assertEquals("70388657", new JSONObject(rec.result).getJSONObject("data").getJSONArray("players")
                .getJSONObject(0).getString("steam_id"));

        // nothing newer now: the script stays
        assertFalse(new LuaDao(null, app).updateScript(params));
        assertEquals(updated, read(script));
    }

    @Test
    public void shippedParserReturnsThePlayUrlsOfASeedPage() throws Exception {
        VideoParserManage manage = VideoParserManage.getInstance(app);
        assertEquals("1", manage.getLuaVer());
        JSONObject answer = new JSONObject(manage.parseVideo("http://v.example.com/show/7001.html", "7001"));
        assertEquals("200", answer.getString("code"));
        String sd = answer.getJSONObject("data").getString("sd_url");
        assertEquals("video sd\n", LuaHelper.get(sd));

        JSONObject unknown = new JSONObject(manage.parseVideo("http://v.example.com/show/none.html", "1"));
        assertEquals("404", unknown.getString("code"));
    }

    @Test
    public void aScriptErrorReachesTheListenerUnderTheRequestId() throws Exception {
        OutputStream out = new FileOutputStream(LuaDao.getLuaPath(app));
        out.write("function request(api) error('no player for ' .. api) end\n".getBytes(StandardCharsets.UTF_8));
        out.close();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "search.user");
        Recorder failed = new Recorder();
        new LuaDao(failed, app).reqLuaMethodForData("{}", params, "100", "t");
        Steps.waitFor("the error", () -> failed.error != null);
        assertTrue(failed.error, failed.error.contains("no player for search.user"));
        assertEquals("100", failed.key);
        assertNull(failed.result);
    }

    @Test
    public void anHttpFailureOfADirectRequestReachesTheListener() throws Exception {
        String lua = URLHelper.LUA_API_URL;
        URLHelper.LUA_API_URL = base + "/files/none";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("api", "collect.data");
            params.put("params[steam_id]", "105248644");
            Recorder failed = new Recorder();
            new LuaDao(failed, app).requestFromLuaUrl(params);
            Steps.waitFor("the failure", () -> failed.error != null);
            assertEquals("collect.data", failed.key);
            assertNull(failed.result);
        } finally {
            URLHelper.LUA_API_URL = lua;
        }
    }
}
