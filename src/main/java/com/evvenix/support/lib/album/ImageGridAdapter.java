package com.evvenix.support.lib.album;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Picture grid of the photo chooser. A tap picks or unpicks a picture in the chosen list (at most
 * max); the handler hears 0 when the limit stops a pick, 1 with the chosen count (arg1) after a
 * change, and 2 when the camera cell (the first, if shown) is tapped.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImageItem> images;
    private final Handler handler;
    private final List<String> chosen;
    private final int max;
    private final boolean showCamera;

    public ImageGridAdapter(Context context, List<ImageItem> images, Handler handler, List<String> chosen, int max, boolean showCamera) {
        this.context = context;
        this.images = images;
        this.handler = handler;
        this.chosen = chosen;
        this.max = max;
        this.showCamera = showCamera;
    }

    @Override
    public int getCount() {
        return images.size() + (showCamera ? 1 : 0);
    }

    @Override
    public ImageItem getItem(int position) {
        int index = showCamera ? position - 1 : position;
        return index < 0 ? null : images.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(size, size));
        final ImageItem item = getItem(position);
        if (item == null) {
            image.setImageResource(android.R.drawable.ic_menu_camera);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setBackgroundColor(Color.DKGRAY);
        } else {
            ImageLoader.getInstance().displayImage("file://" + item.imagePath, image);
            TextView mark = new TextView(context);
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(Color.WHITE);
            boolean picked = chosen.contains(item.imagePath);
            mark.setText(picked ? "\u2713" : "");
            mark.setBackgroundColor(picked ? 0x801e88e5 : Color.TRANSPARENT);
            cell.addView(mark, new FrameLayout.LayoutParams(size, size));
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) {
                    handler.sendEmptyMessage(2);
                } else {
                    toggleChoice(item);
                }
            }
        });
        return cell;
    }

    public void toggleChoice(ImageItem item) {
        if (chosen.contains(item.imagePath)) {
            chosen.remove(item.imagePath);
        } else if (chosen.size() >= max) {
            handler.sendEmptyMessage(0);
            return;
        } else {
            chosen.add(item.imagePath);
        }
        handler.obtainMessage(1, chosen.size(), 0).sendToTarget();
        notifyDataSetChanged();
    }
}
