/*
 * Loads image assets as Drawables and converts between Drawable, Bitmap, PNG bytes and Base64 JPEG
 * text. The methods are independent static helpers that share no state. A typical chain is
 * loadImageFromAsserts, then drawableToBitamp, then bitmap2Bytes, and getBytes2Bitmap reverses the
 * last step. The asset loaders and the byte converters catch their own failures and return null in
 * their place. drawableToBitamp catches nothing, so its errors reach the caller.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PicUtils {
    /**
     * Maps a code to one of five close-button asset files. Codes 1 to 4 each pick a specific
     * variant, and any other value, including 0 or a negative, falls back to the default close
     * image. Returns null if the asset is missing or cannot be decoded.
     */
    public static Drawable loadImageFromAsserts(Context context, int res) {
        Drawable d = null;
        try {
            String resName = "";
            if (res == 4) {
                resName = "uniplayad_close_vungle.png";
            } else if (res == 3) {
                resName = "uniplayad_close_unity.png";
            } else if (res == 2) {
                resName = "uniplayad_close_google.png";
            } else if (res == 1) {
                resName = "uniplayad_close_old.png";
            } else {
                resName = "uniplayad_close.png";
            }
            // The stream is closed in the finally block even if decoding throws. An IOException
            // from open or close is caught below and leaves d null.
            InputStream is = context.getResources().getAssets().open(resName);
            try {
                d = Drawable.createFromStream(is, null);
            } finally {
                is.close();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Same loading path as the int overload, but with any asset path the caller supplies. Returns
     * null when the file is absent or decoding fails.
     */
    public static Drawable loadImageFromAsserts(Context context, String fileName) {
        Drawable d = null;
        try {
            InputStream is = context.getResources().getAssets().open(fileName);
            try {
                d = Drawable.createFromStream(is, null);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            if (e != null) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            if (e != null) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return d;
    }

    /*
     * Drawable转换成Bitmap
     */
    public static Bitmap drawableToBitamp(Drawable drawable) {
        // Intrinsic sizes are -1 for drawables that have none, such as a plain color, and
        // createBitmap then throws IllegalArgumentException. Callers must pass a non-null drawable
        // with a real size.
        int w = drawable.getIntrinsicWidth();// 取drawable的长宽
        int h = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        // Drawables that are not opaque get ARGB_8888 to keep their alpha. Only opaque ones use
        // RGB_565, which has no alpha channel and half the bytes per pixel.
        @SuppressWarnings("deprecation")
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);// 建立对应bitmap

        Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
        // Bounds must be set before draw, or the drawable paints into its previous or empty bounds
        // instead of filling the bitmap.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);// 把drawable内容画到画布中
        return bitmap;
    }

    public static byte[] bitmap2Bytes(Bitmap bm) {
        byte[] res = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. A null bitmap lands in the
            // catch and yields null.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            res = baos.toByteArray();
        } catch (Throwable e) {
        }
        return res;
    }

    public static Bitmap getBytes2Bitmap(byte[] bytes) {
        Bitmap res = null;
        try {
            // Returns null both when decodeByteArray cannot decode the data and when bytes is
            // null, because the resulting NullPointerException is swallowed.
            res = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable e) {
        }
        return res;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG has no alpha channel, so transparency does not survive this encoding,
                // unlike bitmap2Bytes. Base64.DEFAULT also inserts line breaks into long output.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
