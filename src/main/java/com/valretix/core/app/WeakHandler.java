/*
 * Passes messages to a HandlerCallback that it holds only through a WeakReference, so a queued
 * message does not keep the callback reachable. Once the callback has been collected,
 * handleMessage drops each message silently, and it drops null messages too.
 */
package com.valretix.core.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用的handler 避免内存泄露
 */
public class WeakHandler extends Handler{
    private WeakReference<HandlerCallback> mCallback;


    public WeakHandler(Looper looper, HandlerCallback callback) {
        super(looper);
        mCallback = new WeakReference<>(callback);
    }

    /**
     * Without a Looper argument, Handler binds to the calling thread's looper, so this constructor
     * needs a thread that has one.
     */
    public WeakHandler(HandlerCallback callback) {
        mCallback = new WeakReference<HandlerCallback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback callback = mCallback.get();
        if (callback != null && msg != null) {
            callback.handleMessage(msg);
        }
    }

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }
}
