/*
 * Builds an empty-state view from a shared layout. The message is always set; an image is shown
 * only when imageId is not -1, and a text color is applied only when textColor is not 0. The
 * shorter overloads pass -1 and 0, keeping the layout's own image and color.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.support.component.R;

/**
 * 空数据View的设置
 */
public class EmptyViewUtils {


    public static View getEmptyView(Context context, String msg) {
        return getEmptyView(context, -1, msg, 0);
    }

    public static View getEmptyView(Context context, int imageId, String msg) {
        return getEmptyView(context, imageId, msg, 0);
    }

    public static View getEmptyView(Context context, int imageId, String msg, int textColor) {
        // Inflated with no parent, so the caller must add the returned view to a container.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.global_empty_view, null);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(msg);
        if (imageId != -1) {
            emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
            ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(imageId);
        }
        if (textColor != 0) {
            ((TextView) emptyView.findViewById(R.id.empty_text)).setTextColor(textColor);
        }
        return emptyView;
    }
}
