/*
 * Callbacks an adapter uses to drive the Activity that hosts it: closing it, setting orientation,
 * setting the content view and starting another activity.
 */
package com.sigmob.sdk.base.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public interface ActivityHost {
    public void close();
    public void setOrientation(final int orientation);

    public void onSetContentView(View view);

    public void startActivity(Class<? extends Activity> activity, int flag, Bundle bundle);

}
