/*
 * Acts as a single shared manager that decides which registered player view should auto-play.
 * Observers join through add and leave through remove. autoPlay, startAutoPlay, start and
 * onVideoPause post a tick that re-posts itself every second. Each tick picks the visible,
 * unskipped or already playing observers and plays one of them. A static map, keyed by player
 * hashCode, holds a skip flag per player: true after completion or a pause through onVideoPause,
 * false on registration or changeVideoCurrentState. pause cancels ticks, and stop also drops the
 * singleton, the handler and the tick.
 */
package com.calbetor.video.jmvideoplay.AutoPlay;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.calbetor.video.jmvideoplay.JMMediaManager;
import com.calbetor.video.jmvideoplay.Jmvd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoPlayManager implements AutoPlayObservable {

    /**
     * Built lazily by getInstance; stop sets it to null, so the next getInstance builds a fresh
     * manager with a new list, handler and map.
     */
    private static AutoPlayManager mInstance;
    /*标记播放器是否跳过自动播放（播放完成或已暂停）*/
    private static HashMap<Integer, Boolean> mHashMap;
    /**
     * Gates autoPlay and startAutoPlay; autoPlay clears it on first use, so later autoPlay calls
     * do not restart the tick until setAutoPlay(true) or start sets it again.
     */
    private boolean isStart = true;


    /*添加观察者的列表*/
    private List<AutoPlayObserver> mAutoPlayObserverList;
    /**
     * Created with no Looper argument, so ticks run on the thread that constructed the manager.
     */
    private Handler mHandler;
    /**
     * Re-posts itself at the end of each run, so once posted it repeats every second until pause,
     * stop or a reschedule removes it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<AutoPlayObserver> list = new ArrayList<>();
            //从加入到队列中把需要显示的过滤出来
            for (AutoPlayObserver next : mAutoPlayObserverList) {
                int hashCode = next.getJMobVideoPlayer().hashCode();
                //显示中，或者在全屏的状态下（currentScreen == 2）
                Boolean show = next.isShow() || next.getJMobVideoPlayer().currentScreen == Jmvd.SCREEN_WINDOW_FULLSCREEN;
                //标记他 二次点击跳过
                if (!mHashMap.containsKey(hashCode)) {
                    // Ensures the get below finds a value for players that never went through add.
                    mHashMap.put(hashCode, false);
                }
                //播放完成（状态 6） 标记可以跳过
                if (next.getPlayState() == 6) {
                    mHashMap.put(hashCode, true);
                }
                try {
                    /**
                     * 播放条件
                     * 是现实的  没有播放完成可以播放
                     * 正在播放的（状态 3） 加到队列中（播放的 被压入队列中 就不会播放）
                     */
                    if ((show && !mHashMap.get(hashCode))
                            || next.getPlayState() == 3) {
                        list.add(next);
                    }
                } catch (Throwable e) {
                    // If the test above throws, the fallback ignores the skip flag and uses only
                    // visibility or the playing state.
                    if (show ||
                            next.getPlayState() == 3) {
                        list.add(next);
                    }
                }
            }

            // Example: A visible and unflagged, B in state 3 but off-screen, C flagged; the list
            // is [A, B] and size is 2.
            int size = list.size();
            //只有一个需要显示的时候播放就行了
            if (size == 1) {
                // A sole candidate gets play(true) on every tick, even when it is the one already
                // playing.
                for (AutoPlayObserver next : list) {
                    next.play(true);
                }
            } else if (1 < size) {
                //有两个在显示的时候选显示高度较大的，非全屏时播放
                AutoPlayObserver next0 = list.get(0);
                AutoPlayObserver next1 = list.get(1);
                if (next0.getShowHight() < next1.getShowHight()) {
                    next0 = next1;
                }
                // A fullscreen winner is not played.
                if (next0.getJMobVideoPlayer().currentScreen != Jmvd.SCREEN_WINDOW_FULLSCREEN) {
                    next0.play(true);
                }
            }
            mHandler.postDelayed(this, 1000);
        }
    };


    @SuppressLint("UseSparseArrays")
    private AutoPlayManager() {
        mAutoPlayObserverList = new ArrayList<>();
        mHandler = new Handler();
        mHashMap = new HashMap<>();
    }

    public static synchronized AutoPlayManager getInstance() {
        if (mInstance == null) {
            mInstance = new AutoPlayManager();
        }
        return mInstance;
    }

    @Override
    public void add(AutoPlayObserver autoPlayObserver) {
        // Duplicates are ignored, and an existing flag is kept, so a completed or paused player
        // stays skipped when it is added again.
        if (!mAutoPlayObserverList.contains(autoPlayObserver)) {
            mAutoPlayObserverList.add(autoPlayObserver);
        }
        int hashCode = autoPlayObserver.getJMobVideoPlayer().hashCode();
        if (!mHashMap.containsKey(hashCode)) {
            mHashMap.put(autoPlayObserver.getJMobVideoPlayer().hashCode(), false);
        }
    }

    @Override
    public void remove(AutoPlayObserver autoPlayObserver) {
        mAutoPlayObserverList.remove(autoPlayObserver);
        // Dropping the flag means a later add starts the player unflagged.
        mHashMap.remove(autoPlayObserver.getJMobVideoPlayer().hashCode());
    }

    @Override
    public void autoPlay(boolean isView) {
        if (isView && isStart) {
            isStart = false;
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    /**
     * Unlike autoPlay, this leaves isStart set; each call restarts the single pending tick.
     */
    public void startAutoPlay(boolean isView) {
        if (isView && isStart) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    /**
     * Sets the player's skip flag to false, so the next tick may auto-play it again; errors are
     * swallowed.
     */
    public void changeVideoCurrentState(int hashCode, boolean flag) {
        try {
            if (mHashMap != null) {
                mHashMap.put(hashCode, false);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Only gates the two start calls; it does not cancel a tick that is already running.
     */
    public void setAutoPlay(boolean isStart) {
        this.isStart = isStart;
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * Afterwards this instance has no handler or tick, so start, pause and onVideoPause do nothing
     * on it; callers must use getInstance again instead of a reference held from before.
     */
    public void stop() {
        if (mInstance != null) {
            mInstance = null;
        }
        if (mHashMap != null) {
            mHashMap.clear();
        }
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            mHandler = null;
        }
    }

    /**
     * Clears every pending callback and message on the handler; flags and isStart are left
     * unchanged.
     */
    public void pause() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void start() {
        if (mHandler != null && mRunnable != null) {
            isStart = true;
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    /**
     * 暂停指定的正在播放（状态 3）的视频
     */
    public void onVideoPause(AutoPlayObserver next) {
        // Pauses the shared media and the player's UI, then flags the player so ticks do not
        // restart it. The tick is reset to a full second away.
        try {
            if (next.getPlayState() == 3) {
                JMMediaManager.pause();
                next.getJMobVideoPlayer().onStatePause();
                if (mHashMap != null) {
                    mHashMap.put(next.getJMobVideoPlayer().hashCode(), true);
                }
                if (mHandler != null && mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 1000);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 暂停全部显示中且正在播放的视频
     */
    public void onVideoPause() {
        try {
            for (AutoPlayObserver next : mAutoPlayObserverList) {
                Boolean isShow = next.isShow();
                // The non-short-circuit & evaluates both sides; any exception ends the loop
                // silently.
                if ((next.getPlayState() == 3 & isShow)) {
                    onVideoPause(next);
                }
            }
        } catch (Throwable e) {
        }
    }
}
