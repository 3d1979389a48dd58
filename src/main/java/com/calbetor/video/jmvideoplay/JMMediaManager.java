package com.calbetor.video.jmvideoplay;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

/**
 * The one MediaPlayer of the feed videos. It prepares the current data source once the texture
 * view's surface exists and passes the player's events to the current Jmvd on the main thread.
 */
public class JMMediaManager implements TextureView.SurfaceTextureListener {
    public static JMTextureView textureView;
    public static SurfaceTexture savedSurfaceTexture;
    public static Surface surface;
    private static JMMediaManager instance;
    private static JMDataSource dataSource;
    public int positionInList = -1;
    public int currentVideoWidth;
    public int currentVideoHeight;
    public final MediaSystem jmMediaInterface = new MediaSystem();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized JMMediaManager instance() {
        if (instance == null) instance = new JMMediaManager();
        return instance;
    }

    public static void setDataSource(JMDataSource source) {
        dataSource = source;
    }

    public static JMDataSource getDataSource() {
        return dataSource;
    }

    public static Object getCurrentUrl() {
        return dataSource == null ? null : dataSource.getCurrentUrl();
    }

    public static long getCurrentPosition() {
        return instance().jmMediaInterface.getCurrentPosition();
    }

    public static long getDuration() {
        return instance().jmMediaInterface.getDuration();
    }

    public static void seekTo(long time) {
        instance().jmMediaInterface.seekTo(time);
    }

    public static void pause() {
        instance().jmMediaInterface.pause();
    }

    public static void start() {
        instance().jmMediaInterface.start();
    }

    /** Starts preparing the current data source (tag: who asked, for the log). */
    public void prepare(String tag) {
        releaseMediaPlayer();
        Object url = getCurrentUrl();
        if (url != null) jmMediaInterface.prepare(String.valueOf(url));
    }

    public void releaseMediaPlayer() {
        jmMediaInterface.release();
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (savedSurfaceTexture == null) {
            savedSurfaceTexture = texture;
            prepare("surface");
        } else if (textureView != null) {
            textureView.setSurfaceTexture(savedSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return savedSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private void toCurrent(final Callback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Jmvd jmvd = JmvdMgr.getCurrentjmvd();
                if (jmvd != null) callback.on(jmvd);
            }
        });
    }

    private interface Callback {
        void on(Jmvd jmvd);
    }

    /** The MediaPlayer; calls on a missing or unprepared player are ignored. */
    public class MediaSystem implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
        private MediaPlayer player;
        private boolean prepared;

        void prepare(String url) {
            try {
                player = new MediaPlayer();
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                player.setOnBufferingUpdateListener(this);
                player.setOnSeekCompleteListener(this);
                player.setOnErrorListener(this);
                player.setOnInfoListener(this);
                player.setOnVideoSizeChangedListener(this);
                player.setDataSource(url);
                if (savedSurfaceTexture != null) {
                    if (surface != null) surface.release();
                    surface = new Surface(savedSurfaceTexture);
                    player.setSurface(surface);
                }
                player.prepareAsync();
            } catch (Exception e) {
                onError(player, 1, -1);
            }
        }

        public boolean isPlaying() {
            return player != null && prepared && player.isPlaying();
        }

        void start() {
            if (player != null && prepared) player.start();
        }

        void pause() {
            if (player != null && prepared) player.pause();
        }

        void seekTo(long time) {
            if (player != null && prepared) player.seekTo((int) time);
        }

        long getCurrentPosition() {
            return player != null && prepared ? player.getCurrentPosition() : 0;
        }

        long getDuration() {
            return player != null && prepared ? player.getDuration() : 0;
        }

        void release() {
            if (player != null) player.release();
            player = null;
            prepared = false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            Jmvd current = JmvdMgr.getCurrentjmvd();
            if (current != null && current.isMute()) mp.setVolume(0f, 0f);
            mp.start();
            toCurrent(new Callback() {
                public void on(Jmvd jmvd) { jmvd.onPrepared(); }
            });
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            toCurrent(new Callback() {
                public void on(Jmvd jmvd) { jmvd.onAutoCompletion(); }
            });
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, final int percent) {
            toCurrent(new Callback() {
                public void on(Jmvd jmvd) { jmvd.setBufferProgress(percent); }
            });
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            toCurrent(new Callback() {
                public void on(Jmvd jmvd) { jmvd.onSeekComplete(); }
            });
        }

        @Override
        public boolean onError(MediaPlayer mp, final int what, final int extra) {
            toCurrent(new Callback() {
                public void on(Jmvd jmvd) { jmvd.onError(what, extra); }
            });
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
            toCurrent(new Callback() {
                public void on(Jmvd jmvd) { jmvd.onInfo(what, extra); }
            });
            return false;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            currentVideoWidth = width;
            currentVideoHeight = height;
            toCurrent(new Callback() {
                public void on(Jmvd jmvd) { jmvd.onVideoSizeChanged(); }
            });
        }
    }
}
