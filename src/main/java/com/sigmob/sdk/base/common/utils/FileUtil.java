package com.sigmob.sdk.base.common.utils;

import java.io.File;
import java.nio.file.Files;

public class FileUtil {
    /** The file's bytes; an empty array when it cannot be read. */
    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
