/*
 * Caches a downloaded resource on external storage under a path derived from an MD5 hash of its
 * URL. getPaths turns a URL and one of the four type constants into a folder and a full file name:
 * the folder is the type's cache root plus the first two hex digits of the hash, and the file is
 * the hash plus a type extension. getCachedPath returns that file if present, or downloads it
 * first; isCached and deleteCache use the same name to test for or remove the file.
 */
package com.evvenix.viewtemplet;

import android.os.Environment;
import android.util.Log;

import com.evvenix.AppConstants;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件缓存管理器
 * 
 */
public class ResourceCache {

    /**
     * The four type constants pick the cache root and the extension in getPaths; any other value
     * yields empty strings.
     */
    public static final int TYPE_IMAGE = 0;

    public static final int TYPE_AUDIO = 1;

    public static final int TYPE_VIDEO = 2;

    public static final int TYPE_FILE = 3;

    public static final String EXT_FILE = ".azgf";
    public static final String EXT_IMAGE = ".azgi";
    public static final String EXT_AUDIO = ".azga";
    public static final String EXT_VIDEO = ".azgv";

    /**
     * @fn:getCachedPath
     * @param url
     *            要缓存的文件url
     * @param type
     *            文件类型(0：图片，1：音乐，2：视频,3:文件)
     * @return 缓存文件的完整路径
     */

    public static String getCachedPath(String url, int type) {
        // Null input returns null without touching storage.
        if (url == null || url == "") {
            return null;
        }
        String path = null;
        String dirPath = getPaths(url, type)[0];
        String filePath = getPaths(url, type)[1];
        // For a type outside the four constants getPaths leaves the name as the same empty
        // literal, so this returns null.
        if (filePath == "") {
            return null;
        }

        // 判断有无SD卡,有则创建本地缓存文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File rootDir = new File(dirPath);
            // 如果该文件夹不存在，就创建
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            File destinationPath = new File(filePath);

            // 检查本地缓存文件路径状态
            if (destinationPath.exists()) {
                Log.i("path", filePath);
                path = filePath;

            } else {
                // 如果不存在该文件，就根据url下载文件
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = (InputStream) (new URL(url)).getContent();
                    BufferedInputStream bis = new BufferedInputStream(in);
                    out = new FileOutputStream(destinationPath);
                    // 写入文件
                    byte[] buffer = new byte[1024];
                    int c;
                    while ((c = bis.read(buffer)) != -1) {
                        out.write(buffer, 0, c);
                    }
                    bis.close();
                    out.close();
                    // Calls itself once the file is written, so the now existing file is returned
                    // by the first branch.
                    return getCachedPath(url, type);
                } catch (Exception e) {

                    e.printStackTrace();
                    closeQuietly(in);
                    closeQuietly(out);
                    // Any failure removes a partly written file, so a later call does not take it
                    // for a complete cache entry.
                    destinationPath.delete();
                    return null;
                }
            }
        }
        return path;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * @fn:md5
     * @param stringUrl
     * @return 图片路径则是将url运用MD5加密的到
     */
    private static String md5(String stringUrl) {
        // Starts null so that a failure to get or feed the digest leads to a null result.
        MessageDigest messageDigest = null;
        String hash = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(stringUrl.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (messageDigest != null) {
            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (int i = 0; i < byteArray.length; i++) {
                // Integer.toHexString drops leading zeros, so a byte of 0x0a gives "a" and is
                // padded to "0a"; every byte then adds two digits, giving 32 hex characters for
                // the 16-byte digest.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
            hash = md5StrBuff.toString().toLowerCase();
        }
        return hash;
    }

    /**
     * @fn:isCached
     * @param url
     *            要缓存的文件url
     * @param type
     *            文件类型(0：图片，1：音乐，2：视频,3:文件)
     * @return 文件是否已缓存
     */

    public static boolean isCached(String url, int type) {
        // A file not yet downloaded or a type outside the constants both give false.
        String path = getPaths(url, type)[1];
        if (path != "") {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    /**
     *
     * @fn:deleteCache
     * @param url
     *            要缓存的文件url
     * @param type
     *            文件类型(0：图片，1：音乐，2：视频,3:文件)
     * @return 文件是否删除成功
     */

    public static boolean deleteCache(String url, int type) {
        String path = getPaths(url, type)[1];

        if (path != "") {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            // Reports whether the file is gone afterwards, so a file that never existed also
            // returns true.
            return (!file.exists());
        }
        return false;

    }

    /**
     * <p>
     * 返回值依次为(path, name)
     * <p>
     * path:缓存文件所在的文件夹
     * <p>
     * name：文件的完整路径，包括文件 路径、文件名和后缀
     *
     * @param url
     *            文件的url地址
     * @param type
     *            文件的类型，0：图片下载，1：音乐下载，2：视频下载，3：文件下载
     * @return url为空时返回 new String[]{null, null}
     */
    public static String[] getPaths(String url, int type) {
        if (url == null || url == "") {
            return new String[] { null, null };
        }

        String path = "";
        String name = "";

        String md5 = "error";
        String subDir = "";
        try {
            md5 = md5(url);
            // With a hash such as "3f..." an image goes under IMAGE_CACHE_PATH + "3f/", spreading
            // files over at most 256 folders; if hashing throws, the exception is swallowed and
            // subDir stays empty.
            subDir = md5.substring(0, 2) + "/";// 依据MD5前两位建立文件夹
        } catch (Exception e) {
            ;
        }
        switch (type) {
            case TYPE_IMAGE:
                path = AppConstants.IMAGE_CACHE_PATH + subDir;
                name = path + md5 + EXT_IMAGE;

                break;
            case TYPE_AUDIO:
                // Audio has no root of its own and uses an audio folder under CACHE_PATH.
                path = AppConstants.CACHE_PATH + "audio/" + subDir;
                name = path + md5 + EXT_AUDIO;

                break;
            case TYPE_VIDEO:
                path = AppConstants.VIDEO_CACHE_PATH + subDir;
                name = path + md5 + EXT_VIDEO;

                break;
            case TYPE_FILE:
                path = AppConstants.FILE_CACHE_PATH + subDir;
                name = path + md5 + EXT_FILE;

                break;
            default:
                break;
        }
        String[] result = { path, name };
        return result;
    }
}
