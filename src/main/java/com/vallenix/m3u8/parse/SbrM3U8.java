package com.vallenix.m3u8.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * A media playlist: its target duration and its entries. toString gives the playlist text.
 */
public class SbrM3U8 {
    public double targetDuration;
    public List<Element> elements = new ArrayList<Element>();

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("#EXTM3U").append("\r\n");
        ret.append("#EXT-X-TARGETDURATION").append(":").append((int) Math.ceil(targetDuration)).append("\r\n");
        EncryptionInfo key = null;
        for (Element element : elements) {
            if (element.encryptionInfo != null && element.encryptionInfo != key) {
                ret.append(element.encryptionInfo.toString());
            } else if (element.encryptionInfo == null && key != null) {
                ret.append("#EXT-X-KEY:METHOD=NONE").append("\r\n");
            }
            key = element.encryptionInfo;
            ret.append(element.toString());
        }
        ret.append("#EXT-X-ENDLIST").append("\r\n");
        return ret.toString();
    }
}
