package com.valretix.common.utils;

import java.security.MessageDigest;

public final class EncryptUtil {
    private EncryptUtil() {
    }

    /** Lower-case hex SHA-1 of the UTF-8 text, "" on failure. */
    public static String encryptSHA1ToString(String data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
