package com.valretix.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtil {
    private ZipUtil() {
    }

    /** Unpacks zipFile into folderPath (a path ending with '/'); false on any failure. */
    public static boolean upZipFile(File zipFile, String folderPath) {
        File dest = new File(folderPath);
        if (!dest.exists() && !dest.mkdirs()) return false;
        try (ZipFile zf = new ZipFile(zipFile)) {
            String root = dest.getCanonicalPath() + File.separator;
            for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
                ZipEntry entry = en.nextElement();
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zf.getInputStream(entry); FileOutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
