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
 * segments (the last of a run takes the remainder); a run under 10 seconds stays one segment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistExampleTest {

    private static String seg(int start, int end) {
        return "http://cdn.invalid/v/seg.ts?ts_start=" + start + "&ts_end=" + end;
    }

    /** Builds the playlist on a new builder; fails when the build does not end within 10 s. */
    private static List<String> build(String playlist) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        YoukuM3U8Builder builder = new YoukuM3U8Builder(done::countDown);
        File source = File.createTempFile("src", ".m3u8");
        Files.write(source.toPath(), playlist.getBytes(StandardCharsets.UTF_8));
        builder.asyncHandle(RuntimeEnvironment.getApplication(), source.getPath());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return Files.readAllLines(new File(builder.getLocalUri()).toPath());
    }

    @Test
    public void recutsEachRunAndKeepsTheSegmentAfterADiscontinuity() throws Exception {
        List<String> lines = build("#EXTM3U\n#EXT-X-TARGETDURATION:13\n"
                + "#EXTINF:12.0,\n" + seg(30, 42) + "\n#EXTINF:13.0,\n" + seg(42, 55) + "\n"
                + "#EXT-X-DISCONTINUITY\n#EXTINF:11.0,\n" + seg(0, 11) + "\n#EXTINF:20.0,\n" + seg(11, 31) + "\n"
                + "#EXT-X-ENDLIST\n");
        assertEquals(Arrays.asList("#EXTM3U", "#EXT-X-TARGETDURATION:15",
                "#EXTINF:10,", "http://cdn.invalid/v/seg.ts?ts_end=10&ts_seg_no=0&ts_start=0",
                "#EXTINF:15,", "http://cdn.invalid/v/seg.ts?ts_end=25&ts_seg_no=1&ts_start=10",
                "#EXT-X-DISCONTINUITY",
                "#EXTINF:10,", "http://cdn.invalid/v/seg.ts?ts_end=10&ts_seg_no=2&ts_start=0",
                "#EXTINF:10,", "http://cdn.invalid/v/seg.ts?ts_end=20&ts_seg_no=3&ts_start=10",
                "#EXTINF:11,", "http://cdn.invalid/v/seg.ts?ts_end=31&ts_seg_no=4&ts_start=20",
                "#EXT-X-ENDLIST"), lines);
    }

    @Test
    public void keepsARunShorterThanASegmentWithItsDiscontinuityAndKey() throws Exception {
        List<String> lines = build("#EXTM3U\n#EXT-X-TARGETDURATION:12\n#EXTINF:12.0,\n" + seg(0, 12) + "\n"
                + "#EXT-X-DISCONTINUITY\n#EXT-X-KEY:METHOD=AES-128,URI=\"http://cdn.invalid/k.key\"\n#EXTINF:6.0,\n" + seg(0, 6) + "\n"
                + "#EXT-X-ENDLIST\n");
        assertEquals(Arrays.asList("#EXTM3U", "#EXT-X-TARGETDURATION:12",
                "#EXTINF:12,", "http://cdn.invalid/v/seg.ts?ts_end=12&ts_seg_no=0&ts_start=0",
                "#EXT-X-KEY:METHOD=AES-128,URI=\"http://cdn.invalid/k.key\"",
                "#EXT-X-DISCONTINUITY",
                "#EXTINF:6,", "http://cdn.invalid/v/seg.ts?ts_end=6&ts_seg_no=1&ts_start=0",
                "#EXT-X-ENDLIST"), lines);
    }

    @Test
    public void endsTheKeyWhereAClearRunFollowsAnEncryptedOne() throws Exception {
        List<String> lines = build("#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXT-X-KEY:METHOD=AES-128,URI=\"http://cdn.invalid/k.key\"\n"
                + "#EXTINF:6.0,\n" + seg(0, 6) + "\n#EXT-X-DISCONTINUITY\n#EXT-X-KEY:METHOD=NONE\n#EXTINF:6.0,\n" + seg(0, 6) + "\n"
                + "#EXT-X-ENDLIST\n");
        assertEquals(Arrays.asList("#EXTM3U", "#EXT-X-TARGETDURATION:6",
                "#EXT-X-KEY:METHOD=AES-128,URI=\"http://cdn.invalid/k.key\"",
                "#EXTINF:6,", "http://cdn.invalid/v/seg.ts?ts_end=6&ts_seg_no=0&ts_start=0",
                "#EXT-X-KEY:METHOD=NONE",
                "#EXT-X-DISCONTINUITY",
                "#EXTINF:6,", "http://cdn.invalid/v/seg.ts?ts_end=6&ts_seg_no=1&ts_start=0",
                "#EXT-X-ENDLIST"), lines);
    }
}
