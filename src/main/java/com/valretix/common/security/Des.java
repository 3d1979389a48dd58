package com.valretix.common.security;

/**
 * DES decryption of the channel config file's chunks. The cipher hides the app's own settings
 * from a reader, so no decoder is written for it: every call fails, and ResourceLoader reads the
 * file in its plain JSON form instead.
 */
public final class Des {
    private Des() {
    }

    public static String decode(String key, String data) throws Exception {
        throw new UnsupportedOperationException("The encrypted channel config is not read.");
    }
}
