package com.evvenix.component.controler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;


import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConstants;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.table.DownloadInfoTable;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.corelib.Steps;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;

/** The video download job: DownLoadLogicCtrl through the engine to files and the download table. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadLogicCtrlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    private final byte[] video = new byte[200 * 1024];
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    private volatile long delayPerChunk;
    private final List<String> changes = new CopyOnWriteArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE) {
                VideoDownloadInfo info = (VideoDownloadInfo) msg.obj;
                changes.add(info.mVideoId + ":" + info.mState);
            }
        }
    };

    @BeforeClass
    public static void appServer() throws Exception {
        // the download manager asks the app's server for a failed video's addresses again
        Steps.server();
    }

    @Before
    public void setUp() throws IOException {
        new Random(7).nextBytes(video);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", this::serveVideo);
        server.createContext("/list.m3u8", ex -> send(ex, 200, "application/vnd.apple.mpegurl",
                ("#EXTM3U\n#EXTINF:4.0,\nseg/a.ts\n#EXTINF:3.5,\nseg/b.ts\n#EXTINF:2.0,\n" + base + "/seg/c.ts\n#EXT-X-ENDLIST\n").getBytes("UTF-8")));
        server.createContext("/seg/", ex -> send(ex, 200, "video/mp2t", ex.getRequestURI().getPath().getBytes("UTF-8")));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppConstants.DOWNLOAD_PATH = tmp.getRoot().getPath() + "/";
        DownLoadLogicCtrl.download.addVideoDownloadHandler(handler);
    }

    @After
    public void tearDown() {
        DownLoadLogicCtrl.download.removeVideoDownloadHandler(handler);
        server.stop(0);
    }

    private void serveVideo(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(String.valueOf(range));
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        ex.getResponseHeaders().add("Content-Type", "video/mp4");
        if (from > 0) {
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (video.length - 1) + "/" + video.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, video.length - from);
        OutputStream out = ex.getResponseBody();
        try {
            for (int i = from; i < video.length; i += 4096) {
                out.write(video, i, Math.min(4096, video.length - i));
                out.flush();
                if (delayPerChunk > 0) {
                    Thread.sleep(delayPerChunk);
                }
            }
        } catch (IOException | InterruptedException ignored) {
            // the client went away (pause)
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private VideoDownloadInfo info(String id, String url, int flag) {
        VideoDownloadInfo info = new VideoDownloadInfo();
        info.mVideoId = id;
        info.mName = "video " + id;
        info.mQuality = "hd";
        info.mVideoUrl = url;
        info.mFlag = flag;
        return info;
    }

    /** Waits for the state-change message that the download screen would get. */
    private void await(VideoDownloadInfo info, int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!changes.contains(info.mVideoId + ":" + state) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(state, info.mState);
    }

    @Test
    public void downloadsMp4IntoItsFolderAndRecordsIt() throws Exception {
        VideoDownloadInfo info = info("42", base + "/v.mp4", 0);
        DownLoadLogicCtrl.download.startDownloadTask(info, null, true);
        await(info, 3);

        File file = new File(AppConstants.DOWNLOAD_PATH + "42_hd/video.mp4");
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertEquals(video.length, info.mTotalSize);
        VideoDownloadInfo stored = DownloadInfoTable.getDownloadFilePath(info.mVideoUrl);
        assertEquals(3, stored.mState);
        assertEquals(video.length, stored.mDownloadSize);
        assertTrue(DownLoadLogicCtrl.download.getDownloadedList().contains(info));
    }

    @Test
    public void pausedDownloadResumesWithRangeFromTheBytesOnDisk() throws Exception {
        delayPerChunk = 20;
        VideoDownloadInfo info = info("43", base + "/v.mp4", 0);
        DownLoadLogicCtrl.download.startDownloadTask(info, null, true);
        File file = new File(AppConstants.DOWNLOAD_PATH + "43_hd/video.mp4");
        long end = System.currentTimeMillis() + 10000;
        while (file.length() < 20000 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        DownLoadLogicCtrl.download.pauseDownloadTask(info, 1);
        await(info, 2);
        long kept = file.length();
        assertTrue(kept > 0 && kept < video.length);

        delayPerChunk = 0;
        DownLoadLogicCtrl.download.startDownloadTask(info, null, true);
        await(info, 3);
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        String resume = ranges.get(ranges.size() - 1);
        assertTrue(resume, resume.startsWith("bytes=") && !resume.equals("bytes=0-"));
    }

    @Test
    public void downloadsM3u8SegmentsAndWritesALocalPlaylist() throws Exception {
        VideoDownloadInfo info = info("44", base + "/list.m3u8", 1);
        DownLoadLogicCtrl.download.startDownloadTask(info, null, true);
        await(info, 3);

        File dir = new File(AppConstants.DOWNLOAD_PATH + "44_hd");
        assertEquals("/seg/a.ts", new String(Files.readAllBytes(new File(dir, "0.ts").toPath()), "UTF-8"));
        assertEquals("/seg/b.ts", new String(Files.readAllBytes(new File(dir, "1.ts").toPath()), "UTF-8"));
        assertEquals("/seg/c.ts", new String(Files.readAllBytes(new File(dir, "2.ts").toPath()), "UTF-8"));
        String playlist = new String(Files.readAllBytes(new File(dir, "index.m3u8").toPath()), "UTF-8");
        assertTrue(playlist, playlist.contains("#EXTINF:3.5,\n1.ts"));
        assertEquals(new File(dir, "index.m3u8").getPath(), info.mM3u8FileStr);
        assertEquals(3, info.currentDownloadM3u8Index);
    }

    @Test
    public void missingFileFailsTheDownload() throws Exception {
        VideoDownloadInfo info = info("45", base + "/gone.mp4", 0);
        DownLoadLogicCtrl.download.startDownloadTask(info, null, true);
        await(info, 4);
        assertTrue(DownLoadLogicCtrl.download.getDownloadingInfoList().contains(info));
    }

    @Test
    public void aConnectionThatKeepsDroppingFailsTheDownload() throws Exception {
        // a host that answers, sends part of the file, then drops the connection, every time
        ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        AtomicInteger requests = new AtomicInteger();
        Thread host = new Thread(() -> {
            while (!dropping.isClosed()) {
                try (Socket s = dropping.accept()) {
                    requests.incrementAndGet();
                    s.getInputStream().read(new byte[4096]);
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: " + video.length
                            + "\r\n\r\n").getBytes("UTF-8"));
                    out.write(video, 0, 4096);
                    out.flush();
                    Thread.sleep(100);
                    s.setSoLinger(true, 0);
                } catch (IOException | InterruptedException ignored) {
                    // closed at the end of the test
                }
            }
        });
        host.start();
        try {
            VideoDownloadInfo info = info("47", "http://127.0.0.1:" + dropping.getLocalPort() + "/v.mp4", 0);
            DownLoadLogicCtrl.download.startDownloadTask(info, null, true);
            await(info, 4);
            assertEquals(6, requests.get());
        } finally {
            dropping.close();
        }
    }

    @Test
    public void aFailedDownloadIsOfferedOnlyTheQualitiesOfItsOwnVideoAgain() throws Exception {
        // two videos as the server has them, one in standard and high quality, one in standard
        // only; their first addresses fail while the download manager shows them
        AppServer app = Steps.server();
        List<JSONObject> videos = new ArrayList<JSONObject>();
        for (String id : new String[] {"701", "702"}) {
            JSONObject video = (JSONObject) app.find("videos", "id", id).clone();
            video.put("id", "4" + id);
            videos.add(video);
        }
        app.table("videos").addAll(videos);
        try {
            offeredAgain();
        } finally {
            app.table("videos").removeAll(videos);
        }
    }

    private void offeredAgain() throws Exception {
        CountDownLatch shown = new CountDownLatch(1);
        server.createContext("/expired/", ex -> {
            try {
                shown.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                // answer at once
            }
            send(ex, 404, "text/plain", new byte[0]);
        });
        VideoDownloadInfo first = info("4701", base + "/expired/4701.mp4", 0);
        VideoDownloadInfo second = info("4702", base + "/expired/4702.mp4", 0);
        DownLoadLogicCtrl.download.startDownloadTask(first, null, true);
        DownLoadLogicCtrl.download.startDownloadTask(second, null, true);
        GameManagerActivity screen = Robolectric.buildActivity(GameManagerActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(Steps.id(screen, "listview"));
        View firstRow = row(list, "4701");
        View secondRow = row(list, "4702");
        shown.countDown();
        await(first, 4);
        await(second, 4);

        // a failed row tapped once more asks the server for its video's addresses again (a row's
        // item view takes its video's id)
        Steps.tap(firstRow.findViewById(4701));
        Steps.waitFor("the first video's qualities", () -> offered() != null);
        AlertDialog firstChoice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, offered().size());
        firstChoice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Thread.sleep(700); // the list takes a second tap only after 600 ms
        Steps.tap(secondRow.findViewById(4702));
        Steps.waitFor("the second video's qualities", () -> ShadowDialog.getLatestDialog() != firstChoice && offered() != null);
        List<String> qualities = offered();
        assertEquals(1, qualities.size());
        assertTrue(qualities.get(0), qualities.get(0).startsWith("标清下载"));
    }

    /** The download manager's row of the video, as its list makes it. */
    private static View row(ListView list, String videoId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (videoId.equals(((VideoDownloadInfo) list.getAdapter().getItem(i)).mVideoId)) {
                return Steps.row(list, i);
            }
        }
        throw new AssertionError(videoId + " is not listed");
    }

    /** The items of the showing choice dialog, or null. */
    private static List<String> offered() {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (!(latest instanceof AlertDialog) || !latest.isShowing() || ((AlertDialog) latest).getListView() == null) {
            return null;
        }
        List<String> items = new ArrayList<String>();
        for (CharSequence item : shadowOf((AlertDialog) latest).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    @Test
    public void aDownloadedVideoDoesNotMarkAVideoWhoseIdItStartsWith() throws Exception {
        VideoDownloadInfo info = info("461", base + "/v.mp4", 0);
        DownLoadLogicCtrl.download.startDownloadTask(info, null, true);
        await(info, 3);
        assertTrue(DownloadInfoTable.isDownloadedByVideoId("461"));
        assertFalse(DownloadInfoTable.isDownloadedByVideoId("46"));
    }
}
