package com.vallenix.m3u8.parse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a media playlist from a URL or a file path. Segment uris are resolved against the
 * playlist's; #EXT-X-DISCONTINUITY marks the segment after it.
 */
public class M3U8Parser {
    private static final Pattern KEY_ATTR = Pattern.compile("(METHOD|URI)=(\"[^\"]*\"|[^,]*)");

    public static SbrM3U8 parseSbrM3U8(String uri) throws Exception {
        URI base = uri.contains("://") ? new URI(uri) : new File(uri).toURI();
        InputStream in = base.toURL().openStream();
        try {
            return parse(new BufferedReader(new InputStreamReader(in, "UTF-8")), base);
        } finally {
            in.close();
        }
    }

    private static SbrM3U8 parse(BufferedReader reader, URI base) throws Exception {
        SbrM3U8 m3u8 = new SbrM3U8();
        double duration = 0d;
        String title = "";
        String programDate = "";
        EncryptionInfo encryptionInfo = null;
        boolean discontinuity = false;
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                m3u8.targetDuration = Double.parseDouble(value(line));
            } else if (line.startsWith("#EXTINF:")) {
                String info = value(line);
                int comma = info.indexOf(',');
                duration = Double.parseDouble(comma < 0 ? info : info.substring(0, comma));
                title = comma < 0 ? "" : info.substring(comma + 1);
            } else if (line.equals("#EXT-X-DISCONTINUITY")) {
                discontinuity = true;
            } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME:")) {
                programDate = value(line);
            } else if (line.startsWith("#EXT-X-KEY:")) {
                encryptionInfo = key(value(line), base);
            } else if (line.length() > 0 && !line.startsWith("#")) {
                m3u8.elements.add(new Element(duration, base.resolve(line), title, programDate, encryptionInfo, discontinuity));
                duration = 0d;
                title = "";
                programDate = "";
                discontinuity = false;
            }
        }
        return m3u8;
    }

    private static String value(String line) {
        return line.substring(line.indexOf(':') + 1);
    }

    /** null for METHOD=NONE, which ends encryption. */
    private static EncryptionInfo key(String attrs, URI base) {
        String method = null;
        String uri = null;
        Matcher m = KEY_ATTR.matcher(attrs);
        while (m.find()) {
            String v = m.group(2).replace("\"", "");
            if ("METHOD".equals(m.group(1))) {
                method = v;
            } else {
                uri = v;
            }
        }
        return "NONE".equals(method) || uri == null ? null : new EncryptionInfo(base.resolve(uri), method);
    }
}
