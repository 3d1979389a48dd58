package com.valretix.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/** Loads the SDK's images, which ship as files in assets. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static Bitmap getBitmapResource(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.w("ValretixAds_ResourceUtil", "Missing asset " + assetName);
            return null;
        }
    }

    public static Drawable getDrawableResource(Context context, String assetName) {
        Bitmap bitmap = getBitmapResource(context, assetName);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
