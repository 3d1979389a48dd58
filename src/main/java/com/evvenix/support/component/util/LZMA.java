package com.evvenix.support.component.util;

import org.tukaani.xz.LZMAInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unpacks .lzma (LZMA-alone) files, such as the bundled video parser.
 */
public class LZMA {

    /**
     * Decompresses the file at srcPath into destDir, under its name less the last extension
     * ("parser.lua.lzma" gives destDir/parser.lua). Returns 0 on success, -1 on failure.
     */
    public static int decompress(String srcPath, String destDir) {
        File src = new File(srcPath);
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        File dest = new File(destDir, dot > 0 ? name.substring(0, dot) : name + ".out");
        try {
            InputStream fin = new FileInputStream(src);
            InputStream in;
            OutputStream out;
            try {
                in = new LZMAInputStream(new BufferedInputStream(fin));
                out = new FileOutputStream(dest);
            } catch (IOException e) {
                fin.close();
                throw e;
            }
            try {
                FileUtils.copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            return -1;
        }
    }
}
