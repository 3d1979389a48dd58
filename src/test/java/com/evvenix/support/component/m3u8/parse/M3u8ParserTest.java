package com.evvenix.support.component.m3u8.parse;

import static org.junit.Assert.fail;

import org.junit.Test;

/** Playlist reading that video durations and m3u8 downloads rest on. */
public class M3u8ParserTest {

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
