/*
 * Caches files downloaded from URLs on external storage, under names made from the MD5 of the URL.
 * computeFilePath returns a directory, built from the kind's base directory plus the first two hex
 * digits of the hash, and a file path, made of that directory plus the full hash and the kind's
 * extension. getFile returns the cached path, downloading the file first if it is not there yet.
 * ifFileExists and deleteFile work on the same computed path. getFile returns null when the URL is
 * missing, the storage is unmounted or the download fails.
 */
package com.evvenix.viewtemplet;

import android.os.Environment;
import android.util.Log;

import com.evvenix.GlobalDefine;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RingFileUtils {
    /**
     * 常量定义
     */
    public static final int IMAGE_KIND = 0;
    /**
     * The kind values choose a branch in computeFilePath; any other value gives empty paths.
     */
    public static final int AUDIO_KIND = 1;
    public static final int VIDEO_KIND = 2;
    public static final int CACHE_KIND = 3;
    public static final String IMAGE_EXT = ".azgi";
    public static final String AUDIO_EXT = ".azga";
    public static final String VIDEO_EXT = ".azgv";
    public static final String CACHE_EXT = ".azgf";

    /************************************************************
     * Public
     * 公用方法
     ************************************************************/

    /**
     * 获取Url文件
     *
     * @param strUrl url地址
     * @param kind   文件种类(IMAGE_KIND、AUDIO_KIND、VIDEO_KIND、CACHE_KIND)
     * @return 文件路径
     */
    public static String getFile(String strUrl, int kind) {
        String filePath = null;
        if (strUrl == null || strUrl == "")
            return filePath;

        // Index 0 is the directory and index 1 is the full file path.
        String strDirectory = computeFilePath(strUrl, kind)[0];
        filePath = computeFilePath(strUrl, kind)[1];

        // An unknown kind yields the empty-string path, and getFile turns it into null.
        if (filePath == "") {
            filePath = null;
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //存在
            File destDir = new File(strDirectory);
            if (!destDir.exists()) { //目录不存在
                // If the directory can't be created, opening the FileOutputStream below throws and
                // the catch returns null.
                destDir.mkdirs();
            }

            File file = new File(filePath);
            // An existing file counts as a cache hit and is returned without downloading again.
            if (file.exists()) { //文件已存在
                Log.i("path", filePath);
            } else { //文件不存在
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(strUrl);
                    is = (InputStream) url.getContent();
                    BufferedInputStream in = new BufferedInputStream(is);

                    fos = new FileOutputStream(file);

                    byte[] buf = new byte[1024];
                    int byteread = 0;
                    // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                    while ((byteread = in.read(buf)) != -1) {
                        fos.write(buf, 0, byteread);
                    }

                    in.close();
                    fos.close();

                    // The file exists now, so this call takes the cache-hit branch and returns the
                    // same path.
                    filePath = getFile(strUrl, kind);
                } catch (Exception e) {
                    e.printStackTrace();
                    closeQuietly(is);
                    closeQuietly(fos);
                    // Deletes the partial file so a later call doesn't take it for a complete
                    // cached copy.
                    file.delete();
                    filePath = null;
                }
            }
        } else { //未挂载外部存储设备
            filePath = null;
        }

        return filePath;
    }

    /**
     * Ignores any failure to close, so cleanup of the other stream and the file still runs.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each digest byte becomes two lowercase hex digits; for example, byte 0x0a gives "a", which
     * is padded to "0a". The result is 32 characters. If MD5 is unavailable, digest throws,
     * computeFilePath catches it, and the name "error" is used instead.
     */
    private static String getMD5(String val) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(val.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] m = md5.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < m.length; i++) {
            if (Integer.toHexString(0xFF & m[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & m[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & m[i]));
            }
        }
        return md5StrBuff.toString().toLowerCase();
    }

    /**
     * url是否已缓存文件
     *
     * @param strUrl url地址
     * @param kind   文件种类(IMAGE_KIND、AUDIO_KIND、VIDEO_KIND、CACHE_KIND)
     * @return 是/否
     */
    public static boolean ifFileExists(String strUrl, int kind) {
        // True only when the file exists; a file of any size counts.
        boolean exist = false;

        String filePath = computeFilePath(strUrl, kind)[1];
        if (filePath != "") {
            File file = new File(filePath);
            if (file.exists()) {
                exist = true;
            }
        }

        return exist;
    }

    /**
     * 删除Url文件
     *
     * @param strUrl url
     * @param kind   文件种类(IMAGE_KIND、AUDIO_KIND、VIDEO_KIND、CACHE_KIND)
     * @return 成功/失败
     */
    public static boolean deleteFile(String strUrl, int kind) {
        boolean success = false;

        String filePath = computeFilePath(strUrl, kind)[1];
        if (filePath != "") {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            // Success means the file is gone afterward, so a URL that was never cached also
            // reports true.
            if (!file.exists()) {
                success = true;
            }
        }

        return success;
    }

    /**
     * url文件缓存路径计算
     *
     * @param strUrl url地址
     * @param kind   文件种类(IMAGE_KIND、AUDIO_KIND、VIDEO_KIND、CACHE_KIND)
     * @return [目录, 文件路径]
     */
    public static String[] computeFilePath(String strUrl, int kind) {
        String strDirectory = null;
        String filePath = null;
        if (strUrl == null || strUrl == "")
            return new String[]{strDirectory, filePath};

        // If hashing fails, the name falls back to "error" with no subfolder, so every such URL of
        // a kind maps to one file.
        String encodeUrl = "error";
        String encodeUrlFolder = "";
        try {
            encodeUrl = getMD5(strUrl);
            // For example, a hash starting "3f" for an image gives IMAGE_DIR + "3f/" as the
            // directory and IMAGE_DIR + "3f/" + hash + ".azgi" as the file path.
            encodeUrlFolder = encodeUrl.substring(0, 2) + "/";
        } catch (Exception e) {
        }

        strDirectory = "";
        filePath = "";
        // A kind outside the four constants leaves both strings empty, which the other methods
        // treat as no path.
        switch (kind) {
            case IMAGE_KIND: //图片
                strDirectory = GlobalDefine.IMAGE_DIR + encodeUrlFolder;
                filePath = strDirectory + encodeUrl + IMAGE_EXT;
                break;
            case AUDIO_KIND: //音频
                strDirectory = GlobalDefine.APP_PATH + "audio/" + encodeUrlFolder;
                filePath = strDirectory + encodeUrl + AUDIO_EXT;
                break;
            case VIDEO_KIND: //视频
                strDirectory = GlobalDefine.VIDEO_DIR + encodeUrlFolder;
                filePath = strDirectory + encodeUrl + VIDEO_EXT;
                break;
            case CACHE_KIND: //缓存
                strDirectory = GlobalDefine.CACHE_DIR + encodeUrlFolder;
                filePath = strDirectory + encodeUrl + CACHE_EXT;
                break;
        }

        return new String[]{strDirectory, filePath};
    }

}
