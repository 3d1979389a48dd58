package com.valretix.common.http.core.io;

import java.nio.charset.StandardCharsets;

/** A JSON request body. */
public class JsonContent {
    private final String json;

    public JsonContent(String json) {
        this.json = json == null ? "" : json;
    }

    public String intoString() {
        return json;
    }

    public byte[] intoBytes() {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    public String getContentType() {
        return "application/json; charset=utf-8";
    }
}
