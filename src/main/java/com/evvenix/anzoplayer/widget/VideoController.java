package com.evvenix.anzoplayer.widget;

import android.content.Context;

/**
 * A media controller with no bar of its own on screen: it keeps the player's state for a video
 * view that shows its own buttons.
 */
public class VideoController extends MediaController {

    public interface PlayerListener {
    }

    public VideoController(Context context) {
        super(context, null);
    }
}
