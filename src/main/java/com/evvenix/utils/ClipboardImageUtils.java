/*
 * Provides helpers for sharing and copying. One writes a bitmap to a temporary PNG whose longer
 * side is scaled to about 1000 pixels and returns its path. Another picks an image URL or a saved
 * file for a ShareContent. A third copies text to the clipboard after replacing HTML image tags
 * with their alt text. saveBitmapToLocal relies on calculateInSampleSize, and copyToClipboard
 * relies on replaceImgTagsWithAlt.
 */
package com.evvenix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.model.ShareContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardImageUtils {

    /**
     * Returns null when external storage is not mounted or when any step throws. The target is
     * always cache/tmp on external storage, so each call overwrites the previous file.
     */
    public static String saveBitmapToLocal(Bitmap mBitmap) {
        try {
            String path = null;
            String l_TempImageName = "";
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String l_TempImagePath = Environment.getExternalStorageDirectory().getPath() + "/cache/";
                l_TempImageName = "tmp";
                File l_File = new File(l_TempImagePath, l_TempImageName);
                if (l_File.exists()) {
                    l_File.delete();
                } else {
                    l_File.getParentFile().mkdirs();
                }
                l_File.createNewFile();
                OutputStream fOut = null;
                fOut = new FileOutputStream(l_File);
                // The full-size image is written first so that it can be decoded again with
                // downsampling. The caller's bitmap is recycled after this and must not be used
                // again.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                if (mBitmap != null && mBitmap.isRecycled() == false) {
                    mBitmap.recycle();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
                // returns no pixels.
                Bitmap bitmap = BitmapFactory.decodeFile(l_File.getAbsolutePath(), options);
                int inSampleSize = calculateInSampleSize(options, 1000);
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(l_File.getAbsolutePath(), options);
                if (l_File.exists()) {
                    l_File.delete();
                } else {
                    l_File.getParentFile().mkdirs();
                }
                l_File.createNewFile();
                OutputStream fOutForThumbnail = null;
                fOutForThumbnail = new FileOutputStream(l_File);
                // The downsampled image overwrites the same file, so the returned path holds the
                // smaller version.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutForThumbnail);
                fOutForThumbnail.flush();
                fOutForThumbnail.close();
                if (bitmap != null && bitmap.isRecycled() == false) {
                    bitmap.recycle();
                }
                path = l_File.getAbsolutePath();
            } else {
                Log.e("TAG", "没有找到SD卡");
            }
            return path;
        } catch (Exception e) {
            Log.e("TAG", "CommonUtils:imageToLocal()", e);
        }
        return null;
    }

    /**
     * Divides the longer side by reqSize and rounds the result. With reqSize 1000, a 3000x2000
     * image gives 3, a longer side of 2500 gives 3 because 2.5 rounds up, and 400 gives 0, which
     * BitmapFactory handles like 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (width >= height) {
            inSampleSize = Math.round((float) width / (float) reqSize);
        } else {

            inSampleSize = Math.round((float) height / (float) reqSize);
        }
        return inSampleSize;
    }

    public static String resolveShareContent(ShareContent shareContent) {
        // An image URL takes priority over a bitmap; when neither is present, null is returned.
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            return shareContent.getImageUrl();
        } else if (shareContent.getImage() != null) {
            return saveBitmapToLocal(shareContent.getImage());
        }
        return null;
    }

    public static boolean copyToClipboard(Context context, String str) {
        boolean isCompleted = false;
        try {
            // A null str makes the matcher throw, which is caught and reported as false.
            String finalStr = replaceImgTagsWithAlt(str);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                android.content.ClipboardManager c = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText("label", finalStr);
                c.setPrimaryClip(data);
            } else {
                // 如果是老版本，直接执行复制文本的代码
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(finalStr);
            }
            isCompleted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCompleted;
    }

    // 将文章<img>标签之类的URL替换为alt里面的标题
    public static String replaceImgTagsWithAlt(String str) {
        // Group 1 is the quoted src value; img tags without a quoted src are left unchanged.
        String p = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern p_image = Pattern.compile(p);
        Matcher m_image = p_image.matcher(str);

        while (m_image.find()) {
            // The backreference makes the closing quote match the opening one. For example, <img
            // src="a.png" alt="Chart"> becomes [Chart], and a tag with no alt becomes [].
            Matcher m_alt = Pattern.compile("alt\\s*=\\s*(['\"])(.*?)\\1").matcher(m_image.group());
            String temp = m_alt.find() ? m_alt.group(2) : "";
            // The matcher keeps scanning the original string, and replace swaps every identical
            // copy of the tag at once.
            str = str.replace(m_image.group(), "[" + temp + "]");
        }
        return str;
    }

}
