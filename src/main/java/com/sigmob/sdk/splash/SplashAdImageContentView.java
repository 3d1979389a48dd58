/*
 * Renders a splash image creative from the locally saved splash file into a full-screen
 * GifImageView on a white background. showContent reads the file's detected type and decodes a GIF
 * into an animated Movie and any other listed format into a Bitmap. On success it broadcasts the
 * show action, carrying loadTime, and returns true; otherwise nothing is shown and it returns
 * false.
 */
package com.sigmob.sdk.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;
import com.sigmob.sdk.base.common.BaseBroadcastReceiver;
import com.sigmob.sdk.base.common.utils.FileTypeUtil;
import com.sigmob.sdk.base.common.utils.FileUtil;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.views.GifImageView;

import java.util.Arrays;
import java.util.List;

public class SplashAdImageContentView extends SplashAdContentView {

    GifImageView gifImageView;
    private ImageView imageView;
    private ImageRequest imageRequest;
    private BaseAdUnit adUnit;
    private TextView textView;
    private float imageAlpha = 1;
    private String filePath;
    private static float titleSize = 25;
    private static float subtitleSize = 13;


    public SplashAdImageContentView(Context context) {
        super(context);



        // Match-parent in both directions so that the image, scaled with FIT_XY, fills the whole
        // splash area whatever its aspect ratio.
        RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        gifImageView = new GifImageView(context);
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);


        this.setBackgroundColor(Color.WHITE);

        addView(gifImageView, adParams);
    }

    @Override
    public boolean showContent(final BaseAdUnit baseAdUnit) {

        boolean flag = false;


        String filePath = baseAdUnit.getSplashFilePath();

        // Accepted still-image types; a type that is neither gif nor in this list leaves the view
        // empty and makes the method return false.
        List ls_tp = Arrays.asList("git", "jpeg", "jpg", "png", "bmp", "webp", "tif");

        // The detected type decides which decoder runs; a null or empty type skips both branches.
        String type = FileTypeUtil.getFileType(filePath);
        if (type != null && !TextUtils.isEmpty(type)) {
            if (type.equals("gif")) {
                // The GIF bytes are decoded into a Movie so GifImageView can animate them; a null
                // Movie means decoding failed, and no broadcast is sent.
                Movie movie = Movie.decodeByteArray(FileUtil.readBytes(filePath), 0, FileUtil.readBytes(filePath).length);
                if (movie != null) {
                    gifImageView.setMovie(movie);
                    BaseBroadcastReceiver.broadcastAction(getContext(), loadTime, "com.sigmob.action.interstitial.show");
                    flag = true;
                }
            } else if (ls_tp.contains(type)) {
                final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    // The broadcast is sent only after the bitmap decoded successfully, so a file
                    // that cannot be read never announces a show.
                    BaseBroadcastReceiver.broadcastAction(getContext(), loadTime, "com.sigmob.action.interstitial.show");
                    gifImageView.setImageBitmap(bitmap);
                    flag = true;
                }
            }
        }

        return flag;
    }

}
