package com.evvenix.corelib;

import com.evvenix.support.component.volley.GameApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Stops what an earlier test left running as each test's Robolectric set-up starts. The sandbox keeps the image loader
 * and the app's request queue, so their threads go on through the loads an earlier test queued; a result that one posts
 * after the set-up has reset the main looper runs in the set-up's idle, before the new application exists, and updates
 * that test's window: the frame that follows measures text (UserCenterActivity's list after a DisplayBitmapTask) or asks
 * for the visible display frame (ToolBarLayout's layout listener in MatchDetailActivity after a comment answer), both of
 * which need the application, and fails. Stopped, the loader drops that backlog and forgets its views, so such a task
 * shows nothing, and the next displayImage starts it again; a cancelled request delivers nothing, and the queue serves
 * the next test's requests as before.
 */
public class EarlierTestWorkStop implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
        try {
            Object queue = field(GameApiClient.class, "requestQueue").get(null);
            if (queue != null) {
                ((com.android.volley.RequestQueue) field(queue.getClass(), "queue").get(queue)).cancelAll(request -> true);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
