/*
 * Hosts a RewardView that fills the layout, plus item buttons and extra views that are positioned
 * on points sampled from that view. addItems stores item data, addItemButtons turns the stored
 * items into buttons, and addViews appends other children. On each layout pass it asks the reward
 * view for getTotalCount() sample points and centres the child at index i on point i - 1. When an
 * index is selected it also places an arrow on the curve between that point and the next one.
 */
package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.module.guess.GuessR;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬赏界面容器
 */

public class RewardLayout extends RelativeLayout {
    /**
     * 奖励item
     */
    public static class RewardItem {
        /**
         * Data for one reward button: the icon it shows and an optional click listener.
         */
        private Drawable icon;
        private OnClickListener clickListener;

        public RewardItem(Drawable icon){
            this.icon = icon;
        }

        public RewardItem(Drawable icon, OnClickListener clickListener){
            this.icon = icon;
            this.clickListener = clickListener;
        }

        public Drawable getIcon() {
            return icon;
        }

        public OnClickListener getClickListener() {
            return this.clickListener;
        }

        public void setClickListener(OnClickListener listener){
            this.clickListener = listener;
        }
    }

    private RewardView rewardView;
    /**
     * Items accumulate across addItems calls and are not cleared by resetToRewardView.
     */
    private List<RewardItem> items = new ArrayList<>();
    /**
     * Replaced by each addViews call rather than added to, and included in getTotalCount.
     */
    private int extraViewCount = 0;
    // 加持选择
    private int selectedIndex = -1;
    private ImageView arrowView;
    public RewardLayout(Context context) {
        super(context);
        initRewardView(context, null, 0);
    }

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRewardView(context, attrs, 0);
    }

    public RewardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRewardView(context, attrs, defStyleAttr);
    }

    private void initRewardView(Context context, AttributeSet attrs, int defStyleAttr){
        // Attributes and the default style are forwarded so that XML settings apply to the reward
        // view, which is added first and so sits at child index 0.
        rewardView = new RewardView(context, attrs, defStyleAttr);
        rewardView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(rewardView);
    }

    /**
     * Clears the reward view's points before adding the new ones, so each call replaces the
     * previous set.
     */
    public void drawPoints(List<PointF> points) {rewardView.clearPoints();
        rewardView.addPoints(points);
    }

    /**
     * Returns this so calls can be chained; the items appear only once addItemButtons is called.
     */
    public RewardLayout addItems(List<RewardItem> items){
        this.items.addAll(items);
        return this;
    }

    public void addViews(List<View> views){
        // The count is taken from this list alone, and the views are appended after the existing
        // children.
        this.extraViewCount = views.size();
        for(View view : views){
            addView(view);
        }
        requestLayout();
    }
    public void resetToRewardView(){
        // Removes the buttons, extra views and arrow and puts the reward view back at index 0; the
        // item list, extra count and arrow instance are kept, and drawArrow re-adds the arrow
        // because it no longer has a parent.
        removeAllViews();
        addView(rewardView);
    }

    /**
     * 增加奖励的点击按钮
     */
    public void addItemButtons(){
        // bringToFront moves each new button to the end of the child list, so the buttons keep the
        // order of the items.
        for(int i = 0; i < items.size(); i++){
            ImageButton button = new ImageButton(getContext());
            RewardItem item = items.get(i);
            button.setImageDrawable(item.getIcon());
            button.setOnClickListener(item.getClickListener());
            addView(button);
            button.bringToFront();
        }
    }

    /**
     * Sets how many points onLayout requests from the reward view.
     */
    public int getTotalCount() {
        return items.size() + extraViewCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the reward view and the arrow are skipped; item buttons are placed on their points.
        // Skipped children still advance i, so point i-1 stays tied to the child's
        // position.
        ArrayList<PointF> points = rewardView.getSamplePoints(getTotalCount());
        // super.onLayout has already sized every child, so getWidth and getHeight here give those
        // sizes. With children [rewardView, A, B], A is centred on point 0 and B on point 1.
        for(int i = 1; i < getChildCount(); i++){
            View v = getChildAt(i);
            if(v instanceof RewardView || v == arrowView){
                continue;
            }
            PointF point = points.get(i - 1);
            int x = (int) (rewardView.getPaddingLeft() + point.x);
            v.layout(x - v.getWidth()/2, (int) point.y - v.getHeight()/2, x + v.getWidth()/2, (int) point.y + v.getHeight() / 2);
        }
        // The arrow needs a selection and a following point: with 4 points, index 2 draws between
        // points 2 and 3, while index 3 draws nothing.
        if(points.size() > selectedIndex+ 1 && selectedIndex != -1){
            drawArrow(points.get(selectedIndex ), points.get(selectedIndex + 1));
        }
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }

    /**
     * Creates the arrow on first use and adds it whenever it has no parent. It places the arrow
     * using its measured size, the curve height and the tangent at the midpoint x.
     */
    public void drawArrow(PointF upPoint, PointF downPoint){
        if(arrowView == null){
            arrowView = new ImageView(getContext());
            arrowView.setImageResource(GuessR.DrawableRes.ic_guess_arrow);
        }
        if(arrowView.getParent() == null){
            addView(arrowView);
        }
        // Midpoint of the two x values; points at x 100 and 300 give 200, which becomes the
        // arrow's left edge.
        float centerX = upPoint.x + (downPoint.x - upPoint.x)/2;
        float centerY = downPoint.y - upPoint.y;
        float top = (float) rewardView.getCurveY(centerX) - arrowView.getMeasuredHeight()/2;
        arrowView.layout((int) centerX, (int) top, (int) (centerX + arrowView.getMeasuredWidth()), (int) (top + arrowView.getMeasuredHeight()));
        // The rotation is the reward view's tangent angle at that x plus 90.
        arrowView.setRotation((float) rewardView.getTangentAngle(centerX) +90);
    }
}
