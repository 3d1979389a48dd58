/*
 * Sets a GridView's layout width from its column count, a per-column pixel width and a dip gap
 * between columns.
 */
package com.evvenix.dota2.util;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.widget.GridView;


/**
 * 根据参数动态改变GridView的宽度
 * 
 */
public class GridViewUtil {

    public static void applyGridWidth(Context context, GridView gridView, int mColumnCount,
            int window_half_width, int column_half_width) {

        // Only the gap goes through DipToPixels; window_half_width is added unchanged. With 3
        // columns of 100 and a gap that converts to 10, the width is 2×10 + 3×100 = 320.
        int width = (mColumnCount - 1) * AndroidApiUtils.DipToPixels(context, column_half_width) + window_half_width
                * mColumnCount;

        gridView.getLayoutParams().width = width;
    }
}
