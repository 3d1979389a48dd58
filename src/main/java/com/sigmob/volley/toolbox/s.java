package com.sigmob.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/** Image request of the SDK's Volley copy. */
public class s extends ImageRequest {
    public s(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
             ImageView.ScaleType scaleType, Bitmap.Config config, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, scaleType, config, errorListener);
    }
}
