package com.valretix.common.http.builder;

import com.valretix.common.http.core.connection.Connection;
import com.valretix.common.http.core.io.JsonContent;

public final class Request {
    private final String url;
    private final Connection.Method method;
    private final Headers headers;
    private final JsonContent content;

    private Request(Builder b) {
        url = b.url;
        method = b.method;
        headers = b.headers.build();
        content = b.content;
    }

    public String getUrl() {
        return url;
    }

    public Connection.Method getMethod() {
        return method;
    }

    public Headers getHeaders() {
        return headers;
    }

    public JsonContent getContent() {
        return content;
    }

    public static final class Builder {
        private String url;
        private Connection.Method method = Connection.Method.GET;
        private Headers.Builder headers = new Headers.Builder();
        private JsonContent content;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(Connection.Method method) {
            this.method = method;
            return this;
        }

        public Builder headers(Headers.Builder headers) {
            this.headers = headers;
            return this;
        }

        public Builder content(JsonContent content) {
            this.content = content;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
