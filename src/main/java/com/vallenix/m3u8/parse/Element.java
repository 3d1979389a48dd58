package com.vallenix.m3u8.parse;

import java.net.URI;

/**
 * One timed segment of a playlist with its uri; discontinuity marks a segment that follows an
 * #EXT-X-DISCONTINUITY.
 */
public class Element {
    public double duration = 0d;
    public URI uri;
    public String title = "";
    public String programDate = "";
    public EncryptionInfo encryptionInfo = null;
    public boolean discontinuity;

    public Element() {
    }

    public Element(double duration, URI uri, String title, String programDate, EncryptionInfo encryptionInfo, boolean discontinuity) {
        this.duration = duration;
        this.uri = uri;
        this.title = title;
        this.programDate = programDate;
        this.encryptionInfo = encryptionInfo;
        this.discontinuity = discontinuity;
    }

    @Override
    public Element clone() {
        return new Element(this.duration, this.uri, this.title, this.programDate, this.encryptionInfo, this.discontinuity);
    }

    @Override
    public String toString() {
        // A discontinuity entry prints its tag before its segment. The duration is truncated to
        // whole seconds, so 12.9 prints as 12. Lines end in CRLF.
        StringBuilder ret = new StringBuilder();
        if (this.discontinuity) {
            ret.append("#EXT-X-DISCONTINUITY").append("\r\n");
        }
        ret.append("#EXTINF").append(":").append((int) this.duration).append(",");
        if (!"".equals(this.title)) {
            ret.append(this.title);
        }
        ret.append("\r\n");
        ret.append(this.uri.toString()).append("\r\n");
        return ret.toString();
    }
}
