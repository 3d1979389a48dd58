package com.valretix.common.http.core.call;

import com.valretix.common.http.builder.Request;
import com.valretix.common.http.core.Response;
import com.valretix.common.http.core.connection.Connection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One request; execute runs it on the client's worker pool. */
public final class Call {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Request request;
    private final int timeoutMillis;

    public Call(Request request, int timeoutMillis) {
        this.request = request;
        this.timeoutMillis = timeoutMillis;
    }

    public void execute(final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = Connection.open(request, timeoutMillis);
                    response.getCode();
                } catch (Exception e) {
                    if (callback != null) callback.onFailure(e);
                    return;
                }
                if (callback != null) callback.onResponse(response);
            }
        });
    }
}
