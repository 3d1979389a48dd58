package com.evvenix.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its url is shown; later displays (from the cache) show at once.
 */
public class ImageLoadListener extends SimpleImageLoadingListener {
    private static final Set<String> displayed = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && view instanceof ImageView && displayed.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
