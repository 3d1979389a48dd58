package com.evvenix.support.component.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives, such as the guide data package.
 */
public class XZip {

    /** Extracts every entry of the zip at zipPath under destDir, keeping the entry paths. */
    public static void unZip(String zipPath, String destDir) throws IOException {
        String root = new File(destDir).getCanonicalPath();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(root) && !outPath.startsWith(root + File.separator)) {
                    throw new IOException("Zip entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    FileUtils.copy(in, os);
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
