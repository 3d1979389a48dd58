/*
 * Base for the reward strip builders: it keeps the RewardLayout and builds the single cells that
 * subclasses place in order in their render methods. Each build method inflates a cell layout with
 * the layout's context and fills its TextViews by using the text already in the inflated TextView
 * as a String.format pattern. An empty key argument replaces that text with a single newline. Icon
 * URLs are loaded asynchronously by ImageLoader, and the image is set on the cell only when
 * loading completes.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.widget.RewardLayout;
import com.evvenix.support.component.util.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public abstract class RewardViewBuilder implements RewardRenderer {

    private RewardLayout rewardLayout;

    public RewardViewBuilder(RewardLayout rewardLayout) {
        this.rewardLayout = rewardLayout;
    }

    protected RewardLayout getRewardLayout() {
        return rewardLayout;
    }

    private LayoutInflater getInflater() {
        // Cells are inflated with the layout's own context, not the context passed to render.
        return LayoutInflater.from(rewardLayout.getContext());
    }

    protected View buildStartEndView(String iconUrl, int iconRes, int textColor, String ranking, String reward) {
        View view = getInflater().inflate(R.layout.view_guess_fragment_reward_start_end, null, false);
        final ImageView iconIv = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.text);
        // The drawable from iconRes goes above the text as its top compound drawable, at its
        // intrinsic size.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, rewardLayout.getResources().getDrawable(iconRes), null, null);
        // Visibility checks only for null while loading below checks emptiness, so an empty URL
        // leaves a visible ImageView with no image loaded.
        iconIv.setVisibility(iconUrl != null ? View.VISIBLE : View.GONE);
        // The layout's template takes ranking and reward in that order; an empty ranking gives a
        // newline whatever reward holds.
        textView.setText(TextUtils.isEmpty(ranking) ? "\n" : String.format(textView.getText().toString(), ranking, reward));
        textView.setTextColor(textColor);
        if(!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance().displayImage(iconUrl, iconIv, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    int width;
                    // The shorter side sets the square size, e.g. a 200x120 bitmap gives 120x120,
                    // before toRoundCorner with 360.
                    if (loadedImage.getWidth() > loadedImage.getHeight()) {
                        width = loadedImage.getHeight();
                    } else {
                        width = loadedImage.getWidth();
                    }
                    Bitmap bitmap = BitmapUtils.resizeBitmap(loadedImage, width, width);
                    bitmap = BitmapUtils.toRoundCorner(bitmap, 360.0F);
                    iconIv.setImageBitmap(bitmap);
                }
            });
        }
        return view;
    }

    protected View buildWinView(String iconUrl, String reward) {
        View view = getInflater().inflate(R.layout.view_guess_fragment_reward_win, null, false);
        TextView textView = (TextView) view.findViewById(R.id.text);
        // The win template takes the reward alone.
        textView.setText(TextUtils.isEmpty(reward) ? "\n" : String.format(textView.getText().toString(), reward));
        final ImageView iconIv = (ImageView) view.findViewById(R.id.image);
        iconIv.setVisibility(iconUrl != null ? View.VISIBLE : View.GONE);
        if(!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance().displayImage(iconUrl, iconIv, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    int width;
                    if (loadedImage.getWidth() > loadedImage.getHeight()) {
                        width = loadedImage.getHeight();
                    } else {
                        width = loadedImage.getWidth();
                    }
                    Bitmap bitmap = BitmapUtils.resizeBitmap(loadedImage, width, width);
                    bitmap = BitmapUtils.toRoundCorner(bitmap, 360.0F);
                    iconIv.setImageBitmap(bitmap);
                }
            });
        }
        return view;
    }

    protected View buildNoView(SpannableString rewardDes){
        View view = getInflater().inflate(R.layout.view_guess_fragment_reward_no, null, false);
        TextView textView = (TextView) view.findViewById(R.id.reward_text);
        // The layout's own text stays unless a non-empty description is passed; every builder here
        // passes null.
        if(!TextUtils.isEmpty(rewardDes)) {
            textView.setText(TextUtils.isEmpty(rewardDes) ? "\n" : rewardDes);
        }
        return view;
    }

    protected View buildNoWinView(String ranking, String reward) {
        View view = getInflater().inflate(R.layout.view_guess_fragment_reward_no_win, null, false);
        TextView rankingTv = (TextView) view.findViewById(R.id.ranking_text);
        // Both lines depend on ranking: the reward line also becomes a newline when ranking is
        // empty, even if reward has text.
        rankingTv.setText(TextUtils.isEmpty(ranking) ? "\n" : String.format(rankingTv.getText().toString(), ranking));
        TextView rewardTv = (TextView) view.findViewById(R.id.reward_text);
        rewardTv.setText(TextUtils.isEmpty(ranking) ? "\n" : String.format(rewardTv.getText().toString(), reward));
        return view;
    }

    protected View buildNextView(String ranking, String reward) {
        View view = getInflater().inflate(R.layout.view_guess_fragment_reward_next, null, false);
        TextView rankingTv = (TextView) view.findViewById(R.id.ranking_text);
        // Fills the next-target layout the same way buildNoWinView fills its layout.
        rankingTv.setText(TextUtils.isEmpty(ranking) ? "\n" : String.format(rankingTv.getText().toString(), ranking));
        TextView rewardTv = (TextView) view.findViewById(R.id.reward_text);
        rewardTv.setText(TextUtils.isEmpty(ranking) ? "\n" : String.format(rewardTv.getText().toString(), reward));
        return view;
    }
}
