package com.vallenix.m3u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vallenix.m3u8.builder.YoukuM3U8Builder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * README example: a playlist of two runs split by a discontinuity is re-cut into 10-second
 * segments (the last of a run takes the remainder).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistExampleTest {

    private static String seg(int start, int end) {
        return "http://cdn.invalid/v/seg.ts?ts_start=" + start + "&ts_end=" + end;
    }

    @Test
    public void recutsEachRunAndKeepsTheSegmentAfterADiscontinuity() throws Exception {
        final CountDownLatch done = new CountDownLatch(2);
        YoukuM3U8Builder builder = new YoukuM3U8Builder(done::countDown);
        String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:13\n"
                + "#EXTINF:12.0,\n" + seg(30, 42) + "\n#EXTINF:13.0,\n" + seg(42, 55) + "\n"
                + "#EXT-X-DISCONTINUITY\n#EXTINF:11.0,\n" + seg(0, 11) + "\n#EXTINF:20.0,\n" + seg(11, 31) + "\n"
                + "#EXT-X-ENDLIST\n";
        File source = File.createTempFile("src", ".m3u8");
        Files.write(source.toPath(), playlist.getBytes(StandardCharsets.UTF_8));

        builder.asyncHandle(RuntimeEnvironment.getApplication(), source.getPath());
        while (done.getCount() == 2) {
            Thread.sleep(10);
        }
        List<String> lines = Files.readAllLines(new File(builder.getLocalUri()).toPath());
        assertEquals(Arrays.asList("#EXTM3U", "#EXT-X-TARGETDURATION:15",
                "#EXTINF:10,", "http://cdn.invalid/v/seg.ts?ts_end=10&ts_seg_no=0&ts_start=0",
                "#EXTINF:15,", "http://cdn.invalid/v/seg.ts?ts_end=25&ts_seg_no=1&ts_start=10",
                "#EXT-X-DISCONTINUITY",
                "#EXTINF:10,", "http://cdn.invalid/v/seg.ts?ts_end=10&ts_seg_no=2&ts_start=0",
                "#EXTINF:10,", "http://cdn.invalid/v/seg.ts?ts_end=20&ts_seg_no=3&ts_start=10",
                "#EXTINF:11,", "http://cdn.invalid/v/seg.ts?ts_end=31&ts_seg_no=4&ts_start=20",
                "#EXT-X-ENDLIST"), lines);

        // A second build on the same builder numbers its segments from 0 and takes its own target.
        Thread.sleep(200); // the builder takes a new build once the listener of the last one has returned
        Files.write(source.toPath(), ("#EXTINF:10.0,\n" + seg(0, 10) + "\n").getBytes(StandardCharsets.UTF_8));
        builder.asyncHandle(RuntimeEnvironment.getApplication(), source.getPath());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        lines = Files.readAllLines(new File(builder.getLocalUri()).toPath());
        assertEquals("#EXT-X-TARGETDURATION:10", lines.get(1));
        assertEquals("http://cdn.invalid/v/seg.ts?ts_end=10&ts_seg_no=0&ts_start=0", lines.get(3));
    }
}
