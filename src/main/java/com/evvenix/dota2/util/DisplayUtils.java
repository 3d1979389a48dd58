/*
 * Computes a grid view's width from its columns and writes it into the view's current layout
 * params.
 */
package com.evvenix.dota2.util;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.view.ViewGroup;
import android.widget.GridView;


public class DisplayUtils {

    /**
     * 根据列数、列宽和列间距（单位dp）设置 gridView 的宽度
     */
    public static void setGridViewWidth(Context context, GridView gridView, int columns, int columnImgWidth, int width) {
        int spaceValue = AndroidApiUtils.DipToPixels(context, width);
        // Only the gap goes through the dp conversion: 3 columns of 100 with a gap that converts
        // to 20 give 300 + 2×20 = 340.
        int totalWidth = columns * columnImgWidth + (columns - 1) * spaceValue;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = totalWidth;
    }
}
