/*
 * Shows an icon for a hot id in an ImageView by looking up its URL in a map built once from a JSON
 * config string. The map is filled on the first lookup from UcmManager's g_config_icon_url value,
 * falling back to the copy cached in the config_icon_url preferences. Each non-empty remote value
 * refreshes that cache. Universal Image Loader then fetches the image. The view is hidden when the
 * id is empty or "0" or loading fails, and shown when loading completes.
 */
package com.evvenix.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class IconLoader {

    private static IconLoader instance;

    /**
     * Maps hot id to icon URL, filled from the config JSON's top-level keys. It stays empty if no
     * config parses, and then each lookup tries the load again.
     */
    private Map<String, String> iconUrls;

    public static IconLoader getInstance() {
        if (instance == null) {
            synchronized (IconLoader.class) {
                if (instance == null) {
                    instance = new IconLoader();
                }
            }
        }
        return instance;
    }

    public IconLoader() {
        iconUrls = new HashMap<String, String>();
    }

    public void loadIcon(Context context, String hotId, final ImageView imageView) {
        if (imageView != null) {
            // An empty or "0" id hides the view. An id with no URL in the map leaves visibility as
            // it was.
            if (!TextUtils.isEmpty(hotId) && !"0".equals(hotId)) {
                String url = getIconUrl(context, hotId);
                if (!TextUtils.isEmpty(url)) {
                    // The loader sets the image itself. The listener only toggles visibility, so a
                    // view hidden by an earlier call shows again after a successful load.
                    ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            imageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private String getIconUrl(Context context, String hotId) {
        // The load runs only while the map is empty. A config that gave at least one entry is kept
        // for the life of this singleton, and later config values are not read.
        if (iconUrls != null && iconUrls.size() == 0) {
            SharedPreferences prefs = context.getSharedPreferences("config_icon_url", Context.MODE_PRIVATE);
            String urlsStr = UcmManager.getInstance().getConfig("g_config_icon_url");
            if (TextUtils.isEmpty(urlsStr)) {
                urlsStr = prefs.getString("icon_url", "");
            } else {
                // apply saves asynchronously. The remote value is used directly, so nothing waits
                // for the write.
                prefs.edit().putString("icon_url", urlsStr).apply();
            }
            try {
                if (!TextUtils.isEmpty(urlsStr)) {
                    // Expects an object mapping ids to URL strings, for example key "12" to its
                    // icon URL. A parse error partway through keeps the entries already added.
                    JSONObject json = new JSONObject(urlsStr);
                    Iterator<String> ite = json.keys();
                    while (ite.hasNext()) {
                        String key = ite.next();
                        iconUrls.put(key, json.getString(key));
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }
        // Returns null for an id not in the map or when the map is empty.
        return (iconUrls != null && iconUrls.size() > 0) ? iconUrls.get(hotId) : null;
    }
}
