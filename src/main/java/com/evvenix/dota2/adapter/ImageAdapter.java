/*
 * Fills a grid with images loaded by URL through the shared ImageLoader, optionally overlaid with
 * a 1-based position number and a caption. The image size comes either from explicit pixels or
 * from a size preset read from dimension resources. The three display flags are read only when
 * getView inflates a new cell, so their setters must be called before the grid first draws.
 * setItems swaps the backing list and triggers a redraw, and getView then binds each ImageItem2 by
 * position.
 */
package com.evvenix.dota2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.dota2.R;
import com.evvenix.AppConstants;
import com.evvenix.support.component.html.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    // 图片的大小
    private int imageWidth;
    private int imageHeight;
    private List<ImageItem2> items;
    private Context context;
    // 是否显示排序号码，默认不显示
    private boolean showNumber = false;
    // 是否显示标题
    private boolean showDesc = false;
    // 每个图片是否显示背景图
    private boolean showImageBackground = true;

    public ImageAdapter(Context context, int imageWidth, int imageHeight) {
        this.context = context;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * Takes the width from the preset's dimension resource. A square image reuses that width as
     * its height; otherwise the preset's own height resource is used. A null size matches no
     * branch and leaves both sizes at 0.
     */
    public ImageAdapter(Context context, ImageSize size, boolean isSquare) {
        this.context = context;
        if (size == ImageSize.LARGE) {
            imageWidth = context.getResources().getDimensionPixelOffset(
                    R.dimen.role_image_large_width);
            if (isSquare) {
                imageHeight = imageWidth;
            } else {
                imageHeight = context.getResources().getDimensionPixelOffset(
                        R.dimen.role_image_large_height);
            }
        } else if (size == ImageSize.MIDDLE) {
            imageWidth = context.getResources().getDimensionPixelOffset(
                    R.dimen.role_image_middle_width);
            if (isSquare) {
                imageHeight = imageWidth;
            } else {
                imageHeight = context.getResources().getDimensionPixelOffset(
                        R.dimen.role_image_middle_height);
            }
        } else if (size == ImageSize.SMALL) {
            imageWidth = context.getResources().getDimensionPixelOffset(
                    R.dimen.role_image_small_width);
            if (isSquare) {
                imageHeight = imageWidth;
            } else {
                imageHeight = context.getResources().getDimensionPixelOffset(
                        R.dimen.role_image_small_height);
            }
        }
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public List<ImageItem2> getItems() {
        return items;
    }

    /**
     * Stores the caller's list directly and redraws. Passing null empties the grid, because
     * getCount and getItem treat null as no items.
     */
    public void setItems(List<ImageItem2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    public void setShowImageBackground(boolean show) {
        this.showImageBackground = show;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.gridview_image_item,
                    null);
            holder = new ImageViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            // The flags and the size are applied here only, on first inflation. A recycled cell
            // keeps the visibility and size it was built with, so changing a flag after cells
            // exist does not change them.
            if (!showImageBackground) {
                convertView.findViewById(R.id.image_layout).setBackgroundDrawable(null);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth,
                    imageHeight);
            holder.image.setLayoutParams(lp);
            holder.number.setVisibility(showNumber ? View.VISIBLE : View.GONE);
            holder.desc.setVisibility(showDesc ? View.VISIBLE : View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        ImageItem2 item = (ImageItem2) getItem(position);
        if (item != null) {
            // Clears the old bitmap first so a recycled cell does not show the previous item's
            // image while the new one loads.
            holder.image.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(item.imageUrl, holder.image, AppConstants.defaultImageOptions);
        }
        if (showNumber) {
            // The number is the 1-based list position, not the item's order field: position 0
            // shows 1.
            holder.number.setText(String.valueOf(position + 1));
        }

        if (showDesc && item != null) {
            // Null or empty text becomes an empty string, so a recycled cell's previous caption is
            // always replaced.
            holder.desc.setText(!StringUtils.isEmpty(item.text) ? item.text : "");
        }

        return convertView;
    }

    /**
     * One grid cell: the image URL to load, a sort key that callers such as PointSchemeRankAdapter
     * sort on, and the optional caption.
     */
    public static class ImageItem2 {
        public String imageUrl;
        public int order;
        public String text;
    }

    protected static class ImageViewHolder {
        public ImageView image;
        public TextView number;
        public TextView desc;
    }

    public static enum ImageSize {
        LARGE, MIDDLE, SMALL;
    }

}
