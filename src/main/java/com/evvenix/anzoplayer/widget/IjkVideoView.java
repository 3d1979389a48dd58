package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video view that layouts name (corelib's short video widget); it plays like VideoView.
 */
public class IjkVideoView extends VideoView {

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
