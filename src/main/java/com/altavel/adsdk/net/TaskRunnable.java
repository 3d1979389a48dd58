package com.altavel.adsdk.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one TaskEntity: sends the request, parses the body in this thread with parseInfo, then
 * calls the result listener on the main thread. HTTP errors and exceptions go to onError with
 * errorMsg set.
 */
public class TaskRunnable implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final TaskEntity task;

    public TaskRunnable(TaskEntity task) {
        this.task = task;
    }

    @Override
    public void run() {
        boolean ok = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.baseUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (task.requestType == TaskEntity.REQUEST_POST && task.params != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    task.params.writeTo(out);
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                fail(code, "http " + code);
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                }
                String data = body.toString("UTF-8");
                task.outObject = task.parseInfo != null ? task.parseInfo.parseInBackgroud(data) : data;
                ok = true;
            }
        } catch (Throwable t) {
            fail(-1, String.valueOf(t.getMessage()));
        } finally {
            if (conn != null) conn.disconnect();
        }
        final boolean success = ok;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (task.resultCallBack == null) return;
                if (success) task.resultCallBack.onResult(task);
                else task.resultCallBack.onError(task);
            }
        });
    }

    private void fail(int code, String message) {
        task.errorMsg = new ErrorMsg();
        task.errorMsg.errorCode = code;
        task.errorMsg.errorMessage = message;
    }
}
