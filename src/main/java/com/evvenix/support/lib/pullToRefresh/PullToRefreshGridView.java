package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context) {
        return new GridView(context);
    }

    public void setNumColumns(int numColumns) {
        mRefreshableView.setNumColumns(numColumns);
    }

    public void setHorizontalSpacing(int spacing) {
        mRefreshableView.setHorizontalSpacing(spacing);
    }
}
