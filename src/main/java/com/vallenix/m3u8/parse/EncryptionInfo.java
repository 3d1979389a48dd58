/*
 * Holds a key uri and a method and renders them as one #EXT-X-KEY line, with the uri quoted and a
 * bare LF ending, unlike the CRLF lines that Element prints.
 */
package com.vallenix.m3u8.parse;

import java.net.URI;

public class EncryptionInfo {

    public final URI uri;
    public final String method;

    public EncryptionInfo(URI uri, String method) {
        this.uri = uri;
        this.method = method;
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("#EXT-X-KEY").append(":");
        ret.append("METHOD").append("=").append(method);
        ret.append(",");
        ret.append("URI").append("=").append("\"" + uri.toString() + "\"");
        ret.append("\n");
        return ret.toString();
    }
}
