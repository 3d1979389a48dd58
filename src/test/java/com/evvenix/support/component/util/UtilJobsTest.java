package com.evvenix.support.component.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** File jobs of the util part: image download, data package unzip, Lua parser unpack, time texts. */
@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadFileWritesTheBodyAndReportsProgress() throws Exception {
        final byte[] body = new byte[50000];
        body[49999] = 9;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.jpg", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File file = new File(tmp.getRoot(), "hd/img.jpg");
            final AtomicInteger last = new AtomicInteger();
            assertTrue(NetworkUtils.downloadFile(base + "/img.jpg", file, new DownloadProgressListener() {
                @Override
                public void onStart(int total) {
                    assertEquals(body.length, total);
                }

                @Override
                public void onProgress(int total, int current) {
                    last.set(current);
                }
            }));
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            assertEquals(body.length, last.get());

            File missing = new File(tmp.getRoot(), "missing.jpg");
            assertFalse(NetworkUtils.downloadFile(base + "/none.jpg", missing, null));
            assertFalse(missing.exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unZipKeepsTheEntryPaths() throws Exception {
        File zip = tmp.newFile("data.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("guide/tblhero/total/total.json"));
        out.write("{\"data\":[]}".getBytes("UTF-8"));
        out.close();
        File dest = tmp.newFolder("rom");

        XZip.unZip(zip.getPath(), dest.getPath());

        assertEquals("{\"data\":[]}", new String(Files.readAllBytes(
                new File(dest, "guide/tblhero/total/total.json").toPath()), "UTF-8"));
    }

    @Test
    public void lzmaRefusesABrokenFile() throws Exception {
        File broken = tmp.newFile("bad.lua.lzma");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        assertEquals(-1, LZMA.decompress(broken.getPath(), tmp.getRoot().getPath()));
        assertFalse(new File(tmp.getRoot(), "bad.lua").exists());
    }

    @Test
    public void formatTimeIsFriendlyForRecentTimesAndKeepsNonNumbers() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", DateUtil.formatTime(String.valueOf(now - 5)));
        assertEquals("5分钟前", DateUtil.formatTime(String.valueOf(now - 5 * 60)));
        assertEquals("3小时前", DateUtil.formatTime(String.valueOf(now - 3 * 3600 - 10)));
        assertEquals("2015-01-01", DateUtil.formatTime("1420070400"));
        assertEquals("2015-01-01 08:00", DateUtil.formatTime("1420070400", DateUtil.TIME_FORMAT));
        assertEquals("昨天", DateUtil.formatTime("昨天"));
    }
}
