package com.evvenix.inmobi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The service asks the system's download manager for the served apk and, once the download is
 * complete, opens the installer on the file. Robolectric's download manager does not fetch, so the
 * test plays its part: it fetches the request's uri into the request's destination and reports it
 * done.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertDownloadServiceTest {
    private static final byte[] APK = "not really an apk".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsServedApkAndOpensInstaller() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // As on a device, the public Download folder lies in the external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        Intent start = new Intent(context, AdvertDownloadService.class).putExtra("url", url).putExtra("title", "Game");
        ServiceController<AdvertDownloadService> controller = Robolectric.buildService(AdvertDownloadService.class, start);
        AdvertDownloadService service = controller.create().startCommand(0, 1).get();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        for (long id = 0; request == null && id < 10; id++) {
            request = downloads.getRequest(id);
        }
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        assertEquals(Uri.parse(url), shadowRequest.getUri());
        assertEquals("Game", shadowRequest.getTitle().toString());

        File target = new File(shadowRequest.getDestination().getPath());
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream();
             OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();

        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "tempApp.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
