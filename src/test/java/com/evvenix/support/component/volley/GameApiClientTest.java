package com.evvenix.support.component.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evvenix.common.ServerConfig;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Requests go from GameApiClient through Volley to a local server, and the answers come back
 * through the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class GameApiClientTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private volatile int status = 200;
    private volatile String answer = "";

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery() + " "
                    + URLDecoder.decode(FileUtils.readText(exchange.getRequestBody()), "UTF-8"));
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        ServerConfig.setServerName("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postGoesOutAsAFormAndAnswersComeBackThroughTheListeners() {
        answer = "{\"code\":\"200\",\"message\":\"ok\",\"data\":{\"nickname\":\"a\"}}";
        Listener ok = new Listener();
        GameApiClient.postRequest(params("user.getuserinfo"), "test", ok, ok);
        ok.await();
        assertTrue(ok.started);
        assertEquals(answer, ok.response);
        String request = requests.get(0);
        assertTrue(request, request.startsWith("/service/rest?api=user.getuserinfo&apiVersion=v1&game=dota2"));
        assertTrue(request, request.contains("params[id]=7") && request.contains("platformVersion=200300"));

        status = 500;
        Listener failed = new Listener();
        GameApiClient.postRequest(params("user.getuserinfo"), "test", failed, failed);
        failed.await();
        assertNull(failed.response);
        assertEquals(500, failed.error.networkResponse.statusCode);
    }

    /** A synchronous request, made off the main thread, returns the server's answer. */
    @Test
    public void aSynchronousRequestReturnsTheAnswer() {
        answer = "{\"code\":\"200\",\"data\":{\"nickname\":\"a\"}}";
        String[] result = new String[1];
        Thread caller = new Thread(() -> result[0] = GameApiClient.requestSync(params("user.getuserinfo")));
        caller.setDaemon(true);
        caller.start();
        long end = System.currentTimeMillis() + 10000;
        while (caller.isAlive() && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(answer, result[0]);
    }

    @Test
    public void successfulAnswersAreKeptAndServedOffline() {
        String ok = "{\"code\":\"200\",\"data\":[1]}";
        answer = ok;
        Listener online = new Listener();
        GameApiClient.requestWithCache(params("topic.get"), "test", online, online, true);
        online.await();
        answer = "{\"code\":\"500\",\"message\":\"busy\"}";
        Listener busy = new Listener();
        GameApiClient.requestWithCache(params("tag.list"), "test", busy, busy, true);
        busy.await();
        assertEquals(2, requests.size());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Listener offline = new Listener();
        GameApiClient.requestWithCache(params("topic.get"), "test", offline, offline, true);
        assertEquals(ok, offline.response);
        assertEquals(2, requests.size());
        Listener notKept = new Listener();
        GameApiClient.requestWithCache(params("tag.list"), "test", notKept, notKept, true);
        notKept.await();
        assertEquals(3, requests.size());
    }

    @Test
    public void ucmConfigComesFromTheServerOverTheDefaults() {
        // g_ice_search_enable: a key the app's start-up answer from the server replacement, if
        // one runs in this process, does not hold.
        answer = "{\"code\":\"200\",\"data\":{\"f_game_bind\":\"1\",\"g_ice_search_enable\":\"on\"}}";
        UcmManager ucm = UcmManager.getInstance();
        ucm.addDefaultMap("g_ice_search_enable", "off");
        ucm.init(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        while (!"on".equals(ucm.getConfig("g_ice_search_enable")) && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(requests.get(0), requests.get(0).startsWith("/ucm/rest?api=ucm.compareversion"));
        assertEquals("on", ucm.getConfig("g_ice_search_enable"));
        assertTrue(ucm.getBoolConfig("f_game_bind"));
    }

    private static Map<String, String> params(String api) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", api);
        params.put("params[id]", "7");
        return params;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static class Listener implements Response.SuccessListener<String>, Response.ErrorListener {
        boolean started;
        volatile String response;
        volatile VolleyError error;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onResponse(String response) {
            this.response = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
        }

        void await() {
            long end = System.currentTimeMillis() + 10000;
            while (response == null && error == null && System.currentTimeMillis() < end) {
                idle();
            }
        }
    }
}
