/*
 * A RecyclerView adapter for a strip of face-package icons, with one row for each item in
 * FacePackageListBean's data. The icon at position 0 is decoded from a bundled asset and scaled to
 * 30dp, while the others load from their URLs through Universal Image Loader. curSelectedPos marks
 * the highlighted row. A click updates it, reports the item and position to the listener, and
 * rebinds every row so that only the selected one keeps the b_1 background.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvenix.AppConstants;
import com.evvenix.common.ThemeManager;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.module.sns.SnsResources;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

public class EmojiIconAdapter extends RecyclerView.Adapter<EmojiIconAdapter.EmojiIconViewHolder> {

    private FacePackageListBean mFacePackageListBean;
    private Context context;
    private ItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the bundled first package is highlighted before any click.
     */
    private int curSelectedPos = 0;
    private DisplayImageOptions displayImageOptions;

    public interface ItemClickListener {
        void onItemClick(FacePackageListBean.FacePackageItemBean item, int pos);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public EmojiIconAdapter(Context context, FacePackageListBean mFacePackageListBean) {
        this.context = context;
        this.mFacePackageListBean = mFacePackageListBean;
        // Built once and shared by all URL loads; images are cached in memory and on disk, with
        // default_face shown while loading, for an empty URL and on failure.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(SnsResources.DrawableRes.default_face)
                .showImageForEmptyUri(SnsResources.DrawableRes.default_face)
                .showImageOnFail(SnsResources.DrawableRes.default_face)
                .build();
    }

    @Override
    public EmojiIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmojiIconViewHolder(LayoutInflater.from(context).inflate(SnsResources.LayoutIds.item_emoji_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(EmojiIconViewHolder holder, final int position) {
        // Position 0's data entry is not used for its icon, but its item is still passed to the
        // listener when clicked.
        if(position == 0) {
            // the first face package is bundled in the assets
            InputStream in = null;
            try {
                in = context.getAssets().open(AppConstants.EMOJI_ASSET_PATH + "1/icon.png");
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Scales to 30dp per side in pixels, e.g. 60 x 60 at a density of 2.0.
                bitmap = Bitmap.createScaledBitmap(bitmap, AndroidApiUtils.DipToPixels(context, 30.0F), AndroidApiUtils.DipToPixels(context, 30.0F), true);
                holder.iconView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not opening or decoding succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ImageLoader.getInstance().displayImage(mFacePackageListBean.getData().get(position).getIcon_url(), holder.iconView, displayImageOptions);
        }
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time; because notifyDataSetChanged rebinds every
                // row, each listener is replaced along with it.
                curSelectedPos = position;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mFacePackageListBean.getData().get(position), position);
                }
                // Rebinding all rows moves the highlight from the old selection to the new one.
                notifyDataSetChanged();
            }
        });
        // Every bind sets one of the two backgrounds, so a recycled holder never keeps a stale
        // highlight.
        if (position == curSelectedPos) {
            ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_1, holder.rootView);
        } else {
            ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_13, holder.rootView);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the data list size, so getData() must not be null.
        return mFacePackageListBean.getData().size();
    }

    /**
     * Caches the root layout for the selection background and the image view for the icon.
     */
    class EmojiIconViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView iconView;

        public EmojiIconViewHolder(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(SnsResources.IdRes.root_view);
            iconView = (ImageView) itemView.findViewById(SnsResources.IdRes.type_common_face);

        }
    }
}
