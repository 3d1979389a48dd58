package com.evvenix.corelib;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Stops the image loader as each test's Robolectric set-up starts. The sandbox keeps the loader, so its workers go on
 * through the loads an earlier test queued; a DisplayBitmapTask that one posts after the set-up has reset the main looper
 * runs in the set-up's idle, before the new application exists, and sets its bitmap in a row of that test's window (say
 * UserCenterActivity's list): the frame that follows measures the rows' text, which needs ActivityThread.currentApplication(),
 * and fails. Stopped, the loader drops that backlog and forgets its views, so such a task shows nothing; the next
 * displayImage starts it again.
 */
public class ImageLoaderStop implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
    }
}
