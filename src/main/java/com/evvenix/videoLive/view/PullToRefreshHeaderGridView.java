package com.evvenix.videoLive.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;

/**
 * The live rooms' pull-to-refresh grid (layout fragment_rooms).
 */
public class PullToRefreshHeaderGridView extends PullToRefreshGridView {

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
