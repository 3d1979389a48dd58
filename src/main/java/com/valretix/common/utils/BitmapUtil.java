package com.valretix.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** {width, height} of the image file, read from its header; {0, 0} when unreadable. */
    public static int[] getImageDimenByPathName(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
    }

    /** Decodes the file, subsampled so that it is not much larger than reqWidth x reqHeight. */
    public static Bitmap getBitmapFromFile(String path, int reqWidth, int reqHeight) {
        int[] dimen = getImageDimenByPathName(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 1;
        while (reqWidth > 0 && reqHeight > 0 && dimen[0] / (o.inSampleSize * 2) >= reqWidth
                && dimen[1] / (o.inSampleSize * 2) >= reqHeight) {
            o.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, o);
    }
}
