package com.evvenix.support.compat;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Shared-element transitions between a list screen and the image pager it opens. The list screen
 * calls init once, track on the tapped image and onReenter from onActivityReenter; when the user
 * paged to another image, the return animation then lands on that image's view, found among the
 * tapped view's siblings by transition name.
 */
public class ActivityTracker {

    private static WeakReference<View> sTrackedView;
    private static boolean sReentering;

    public static boolean supportsTransitions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Remembers the view an image pager is opened from. */
    public static void track(View view) {
        sTrackedView = new WeakReference<View>(view);
    }

    public static void init(Activity activity) {
        if (!supportsTransitions()) {
            return;
        }
        activity.setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (!sReentering) {
                    return;
                }
                sReentering = false;
                View tracked = sTrackedView == null ? null : sTrackedView.get();
                for (String name : names) {
                    if (sharedElements.get(name) != null) {
                        continue;
                    }
                    View target = null;
                    if (tracked != null && tracked.getParent() instanceof View) {
                        target = findByTransitionName((View) tracked.getParent(), name);
                    }
                    if (target != null) {
                        sharedElements.put(name, target);
                    }
                }
            }
        });
    }

    /** Marks that the next exit mapping is the return from the pager. */
    public static void onReenter(Activity activity, int resultCode, Intent data) {
        sReentering = supportsTransitions() && resultCode == Activity.RESULT_OK && data != null;
    }

    private static View findByTransitionName(View root, String name) {
        if (name.equals(root.getTransitionName())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByTransitionName(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
