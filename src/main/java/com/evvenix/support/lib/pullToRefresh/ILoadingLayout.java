package com.evvenix.support.lib.pullToRefresh;

import android.graphics.drawable.Drawable;

/**
 * The pull header's texts and spinner.
 */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);
}
