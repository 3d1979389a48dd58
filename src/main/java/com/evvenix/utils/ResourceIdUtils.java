/*
 * Looks up resource ids by name in the calling context's own package through
 * Resources.getIdentifier, with one method each for layout, string, drawable, style, id and color.
 * Each method returns -1 when the lookup throws, for example on a null context. An unknown name
 * instead gives getIdentifier's 0, so callers must treat both values as not found.
 */
package com.evvenix.utils;

import android.content.Context;

public class ResourceIdUtils {

    public static int getLayoutId(Context context, String layoutId) {
        int id = -1;
        try {
            // The package name is taken from the context, so a context from another package
            // searches that package's resources.
            id = context.getResources().getIdentifier(layoutId, "layout", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static int getStringId(Context context, String stringId) {
        int id = -1;
        try {
            id = context.getResources().getIdentifier(stringId, "string", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static int getDrawableId(Context context, String drawableId) {
        int id = -1;
        try {
            id = context.getResources().getIdentifier(drawableId, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static int getStyleId(Context context, String styleId) {
        int id = -1;
        try {
            id = context.getResources().getIdentifier(styleId, "style", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static int getViewId(Context context, String viewId) {
        int id = -1;
        try {
            id = context.getResources().getIdentifier(viewId, "id", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static int getColorId(Context context, String name) {
        int id = -1;
        try {
            // The result is the color's resource id, not the color value; getting the value needs
            // a separate Resources call.
            id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
