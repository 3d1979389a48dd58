package com.evvenix.anzoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evvenix.anzoplayer.widget.VideoView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerSmallTest {
    private static final String SD = "http://127.0.0.1/v/sd.mp4";
    private static final String HD = "http://127.0.0.1/v/hd.mp4";
    private static final String SHD = "http://127.0.0.1/v/shd.mp4";

    @Test
    public void deadSourcesFallBackFromShdToHdToSd() {
        RuntimeEnvironment.getApplication().getSharedPreferences("PLAY_SETTING", 0).edit()
                .putString("DEFAULT_TYPE", "shd").commit();
        ShadowMediaPlayer.addException(DataSource.toDataSource(SHD), new IOException("shd gone"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(HD), new IOException("hd gone"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SD), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerSmall.class)
                .putExtra("itemid", "42").putExtra("title", "t")
                .putExtra("url", SD).putExtra("hd_url", HD).putExtra("shd_url", SHD);

        VideoPlayerSmall player = Robolectric.buildActivity(VideoPlayerSmall.class, intent).setup().get();
        assertEquals("shd", player.getCurrentQuality());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("hd", player.getCurrentQuality());
        assertEquals("该视频的超清源失效，正在为您切换高清源", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("sd", player.getCurrentQuality());
        assertEquals("该视频的高清源失效，正在为您切换标清源", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoView video = (VideoView) player.findViewById(R.id.buffer);
        assertTrue(video.isPlaying());
        assertEquals(60000, video.getDuration());
    }
}
