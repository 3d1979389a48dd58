package com.androlua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.base.URLHelper;
import com.evvenix.support.component.util.FileUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class LuaScriptTest {
    private HttpServer server;
    private String base;
    /** Answers by posted api, or by path for GETs; the last form posted per api. */
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private final Map<String, Map<String, String>> posted = new ConcurrentHashMap<String, Map<String, String>>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VideoParserManage.instance = null;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        URLHelper.LUA_API_URL = base + "/server/rest";
        // The application copies the shipped scripts into the files folder on threads of its own.
        File script = new File(LuaDao.getLuaPath(app));
        File parser = new File(app.getFilesDir(), "videoparser.lua");
        await(() -> script.length() > 0 && parser.length() > 0);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws java.io.IOException {
        String key = ex.getRequestURI().getPath();
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : read(ex.getRequestBody()).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
            }
            key = form.get("api");
            posted.put(key, form);
        }
        String body = answers.get(key);
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String read(InputStream in) throws java.io.IOException {
        return FileUtils.readText(in);
    }

    private static void write(String path, String text) throws Exception {
        OutputStream out = new FileOutputStream(path);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void scriptUpdateReplacesStoredScriptOnlyWhenServerHasNewerVersion() throws Exception {
        String shipped = read(new java.io.FileInputStream(LuaDao.getLuaPath(app)));
        answers.put("/new.lua", "VERSION = \"2\"\nfunction request(api) return api end\n");

        answers.put("luaupdate", "{\"code\":\"200\",\"data\":{\"ver\":\"1\",\"url\":\"" + base + "/new.lua\"}}");
        assertFalse(new LuaDao(null, app).updateScript(new HashMap<String, String>()));
        assertEquals(shipped, read(new java.io.FileInputStream(LuaDao.getLuaPath(app))));
        assertEquals("1", posted.get("luaupdate").get("params[ver]"));

        answers.put("luaupdate", "{\"code\":\"200\",\"data\":{\"ver\":\"2\",\"url\":\"" + base + "/new.lua\"}}");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("apiVersion", "1");
        Robolectric.buildService(LuaDownloadService.class, new Intent().putExtra("param", params)).create().startCommand(0, 1);
        await(() -> "2".equals(LuaHelper.version(new File(LuaDao.getLuaPath(app)))));
        assertEquals("luaupdate", posted.get("luaupdate").get("params[name]"));
        assertEquals("1", posted.get("luaupdate").get("apiVersion"));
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
    public void reqLuaMethodForDataGivesScriptResultOrErrorToListener() throws Exception {
        answers.put("search.user", "{\"code\":\"200\",\"data\":{\"size\":0}}");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "search.user");
        final Recorder rec = new Recorder();
        new LuaDao(rec, app).reqLuaMethodForData("{\"name\":\"abc\"}", params, null, "t");
        await(() -> rec.result != null);
        assertEquals("{\"code\":\"200\",\"data\":{\"size\":0}}", rec.result);
        assertEquals("search.user", rec.key);
        assertEquals("{\"name\":\"abc\"}", posted.get("search.user").get("params[data]"));

        write(LuaDao.getLuaPath(app), "function request(api) error('no player for ' .. api) end\n");
        final Recorder failed = new Recorder();
        new LuaDao(failed, app).reqLuaMethodForData("{}", params, "100", "t");
        await(() -> failed.error != null);
        assertTrue(failed.error, failed.error.contains("no player for search.user"));
        assertEquals("100", failed.key);
        assertNull(failed.result);
    }

    @Test
    public void requestFromLuaUrlGivesServerAnswerOrFailure() throws Exception {
        answers.put("power.value", "{\"code\":\"200\"}");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "power.value");
        params.put("params[steam_id]", "7");
        final Recorder rec = new Recorder();
        new LuaDao(rec, app).requestFromLuaUrl(params);
        await(() -> rec.result != null);
        assertEquals("{\"code\":\"200\"}", rec.result);
        assertEquals("power.value", rec.key);
        assertEquals("7", posted.get("power.value").get("params[steam_id]"));

        params.put("api", "collect.data");
        final Recorder failed = new Recorder();
        new LuaDao(failed, app).requestFromLuaUrl(params);
        await(() -> failed.error != null);
        assertEquals("collect.data", failed.key);
    }

    @Test
    public void parseVideoReturnsUrlsScriptComputesFromPage() throws Exception {
        answers.put("/page", "<video data-sd=\"" + base + "/sd.mp4\" data-hd=\"" + base + "/hd.mp4\" data-shd=\"" + base + "/shd.mp4\">");
        File parser = new File(app.getFilesDir(), "videoparser.lua");
        write(parser.getPath(), "VERSION = \"3\"\n"
                + "function parse(url, id)\n"
                + "  local page = http_get(url)\n"
                + "  local function q(n) return string.match(page, 'data%-' .. n .. '=\"([^\"]+)\"') end\n"
                + "  return string.format('{\"code\":\"200\",\"message\":\"%s\",\"data\":{\"sd_url\":\"%s\",\"hd_url\":\"%s\",\"shd_url\":\"%s\"}}', id, q('sd'), q('hd'), q('shd'))\n"
                + "end\n");
        VideoParserManage manage = VideoParserManage.getInstance(app);
        JSONObject json = new JSONObject(manage.parseVideo(base + "/page", "v1"));
        assertEquals("200", json.getString("code"));
        assertEquals(base + "/sd.mp4", json.getJSONObject("data").getString("sd_url"));
        assertEquals(base + "/hd.mp4", json.getJSONObject("data").getString("hd_url"));
        assertEquals(base + "/shd.mp4", json.getJSONObject("data").getString("shd_url"));
        assertEquals("3", manage.getLuaVer());
        assertNull(manage.parseVideo(base + "/missing", "v1"));
    }

    @Test
    public void shippedParserUnpacksAndAsksAppServer() throws Exception {
        String answer = "{\"code\":\"200\",\"message\":\"ok\",\"data\":{\"sd_url\":\"" + base + "/sd.mp4\"}}";
        answers.put("video.parse", answer);
        VideoParserManage manage = VideoParserManage.getInstance(app);
        assertEquals("1", manage.getLuaVer());
        assertEquals(answer, manage.parseVideo("http://video.example/v/1", "9"));
        assertEquals("http://video.example/v/1", posted.get("video.parse").get("params[url]"));
        assertEquals("9", posted.get("video.parse").get("params[id]"));
    }
}
