/*
 * Runs an Android CountDownTimer on its own HandlerThread and posts each tick and the finish
 * callback to the main thread. The countdown is created and started in onLooperPrepared, so it
 * begins only after the caller starts the thread. quit and quitSafely cancel it if it has not
 * finished.
 */
package com.valretix.core.helper;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Class: WorkCountDownTimer
 *
 * 根据原倒数计时器修改成独立Handler，不再占用主线程进行倒数。
 */

public class WorkCountDownTimer extends HandlerThread {
    private static final String THREAD_NAME = "T-CountDownTimer";
    private long millisInFuture;
    private long countDownInterval;
    private CountDownListener mCountDownListener;
    private CountDownTimer mRealCountDownTimer;
    private volatile boolean cancelTask = false;
    /**
     * volatile because it is set on the timer thread and read by quit, which may be called from
     * another thread.
     */
    private volatile boolean taskFinished = false;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public WorkCountDownTimer(long millisInFuture, long countDownInterval, CountDownListener countDownListener) {
        super(THREAD_NAME);
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.mCountDownListener = countDownListener;
    }

    /**
     * Defaults to a one-second tick interval.
     */
    public WorkCountDownTimer(long millisInFuture, CountDownListener countDownListener) {
        this(millisInFuture, 1000, countDownListener);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Created here rather than in the constructor so that the timer's handler binds to this
        // thread's looper, keeping the countdown off the main thread.
        mRealCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onFinish() {
                taskFinished = true;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCountDownListener != null) {
                            mCountDownListener.onFinish();
                        }
                    }
                });
                // Calls HandlerThread.quit directly, skipping this class's override, because the
                // finished timer needs no cancel.
                WorkCountDownTimer.super.quit();
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                // millisUntilFinished is final so that the posted Runnable can capture the value
                // of this tick.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCountDownListener != null) {
                            mCountDownListener.onTick(millisUntilFinished);
                        }
                    }
                });
            }
        };
        mRealCountDownTimer.start();
    }

    @Override
    public boolean quit() {
        // Cancels only a started, unfinished timer. Before onLooperPrepared runs, the timer is
        // null and only the thread is quit.
        if (!taskFinished && mRealCountDownTimer != null) {
            mRealCountDownTimer.cancel();
        }
        return super.quit();
    }

    @Override
    public boolean quitSafely() {
        if (!taskFinished && mRealCountDownTimer != null) {
            mRealCountDownTimer.cancel();
        }
        return super.quitSafely();
    }

    public interface CountDownListener {

        /**
         * 计时结束
         */
        void onFinish();

        /**
         * 倒计时
         */
        void onTick(long millisUntilFinished);
    }

    /**
     * Lets callers that care only about completion implement onFinish alone, with ticks ignored.
     */
    public static abstract class OnFinishListener implements CountDownListener {

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
