package com.evvenix.dowaload.multiplex.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP GET of the download engine: address, referer and extra headers such as Range.
 */
public class MttRequest {
    private String url;
    private String referer;
    private byte requestType;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void setRequestType(byte type) {
        requestType = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getReferer() {
        return referer;
    }

    /** Sets the header, replacing an earlier value of the same name. */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void removeHeader(String name) {
        headers.remove(name);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
