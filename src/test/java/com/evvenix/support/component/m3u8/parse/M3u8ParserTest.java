package com.evvenix.support.component.m3u8.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Playlist reading that video durations and m3u8 downloads rest on. */
public class M3u8ParserTest {

    @Test
    public void segmentsGetDurationAndAbsoluteAddress() throws Exception {
        MediaPlaylist list = M3u8Parser.parse("#EXTM3U\r\n#EXT-X-TARGETDURATION:10\r\n#EXTINF:9.5,intro\r\n"
                + "a/0.ts\r\n#EXTINF:4\r\nhttp://cdn/1.ts\r\n#EXT-X-ENDLIST", "http://h/v/list.m3u8");

        assertEquals(2, list.segments.size());
        assertEquals("http://h/v/a/0.ts", list.segments.get(0).uri);
        assertEquals(9.5, list.segments.get(0).duration, 0);
        assertEquals("intro", list.segments.get(0).title);
        assertEquals("http://cdn/1.ts", list.segments.get(1).uri);
        assertEquals(4.0, list.segments.get(1).duration, 0);
    }

    @Test
    public void textThatIsNoPlaylistIsRejected() {
        for (String bad : new String[]{"<html>", "#EXTM3U\n#EXTINF:abc,\nx.ts"}) {
            try {
                M3u8Parser.parse(bad, null);
                fail(bad);
            } catch (ParseException expected) {
            }
        }
    }
}
