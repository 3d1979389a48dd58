package com.sigmob.sdk.base.common.utils;

import java.io.FileInputStream;

/** The image type of a file from its first bytes: gif, png, jpg, bmp, webp, tif, or null. */
public class FileTypeUtil {
    public static String getFileType(String path) {
        byte[] h = new byte[12];
        try (FileInputStream in = new FileInputStream(path)) {
            if (in.read(h) < 4) return null;
        } catch (Exception e) {
            return null;
        }
        String s = new String(h, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (s.startsWith("GIF8")) return "gif";
        if (s.startsWith("\u0089PNG")) return "png";
        if ((h[0] & 0xff) == 0xFF && (h[1] & 0xff) == 0xD8) return "jpg";
        if (s.startsWith("BM")) return "bmp";
        if (s.startsWith("RIFF") && s.startsWith("WEBP", 8)) return "webp";
        if (s.startsWith("II*") || s.startsWith("MM\u0000*")) return "tif";
        return null;
    }
}
