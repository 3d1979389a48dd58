/*
 * A floating image button that slides in once a list has been scrolled more than two screen
 * heights, and slides out when the user scrolls back above the point where it appeared. The host
 * must call init before forwarding scroll events to onListScroll, because init reads the screen
 * height and builds the in and out animations. The scroll distance is estimated from a
 * per-position cache of first-child heights. A click plays a shrink phase and then a grow-and-fade
 * phase, and calls the listener only after both end, when the button is already hidden.
 */
package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.evvenix.support.lib.chatwidget.ChatInputUtil;

import java.util.HashMap;
import java.util.Map;

public class RefreshButton extends ImageView implements View.OnClickListener {
    public static final int STATE_GONE = 0;
    public static final int STATE_VISIBLE = 1;
    public static final int STATE_TRANSPARENT = 2;
    /**
     * Current state, one of the STATE_ constants; starts as STATE_GONE.
     */
    private int mState = 0;
    private int mScreenHeight;
    /**
     * First visible position recorded when the button appeared. Hiding requires the list to be
     * back at this position or above, as well as within two screens.
     */
    private int mFirstVisibleItem;
    private Animation mInAnimation;
    private Animation mOutAnimation;
    private boolean mAlphaAnimationStarted;
    /**
     * Height of the first visible child, keyed by adapter position. It is stored the first time
     * that position is at the top and is never updated.
     */
    private Map<Integer, Integer> mItemHeights = new HashMap<>();
    private Activity mActivity;
    private OnButtonClickListener mOnButtonClickListener;

    public RefreshButton(Context context) {
        super(context);
    }

    public RefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnButtonClickListener {

        public void onButtonClick(View buttonView);
    }

    public void init(Activity activity, OnButtonClickListener listener) {
        mActivity = activity;
        mOnButtonClickListener = listener;
        mScreenHeight = ChatInputUtil.getScreenHeight(mActivity);
        // The deltas are fractions of the parent's size. The in animation slides up from one full
        // parent height below into place, and the out animation does the reverse, each over 200
        // ms.
        mInAnimation = getTranslateAnimation(0.0f, 0.0f, 1.0f, 0f, 200);
        mOutAnimation = getTranslateAnimation(0.0f, 0.0f, 0f, 1.0f, 200);
        mOutAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // View animations do not change visibility, so the view is hidden once sliding out
                // finishes.
                setVisibility(View.GONE);
            }
        });
        setOnClickListener(this);
    }

    public int getState() {
        return mState;
    }

    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Positions beyond 50 are ignored entirely: the state stays as it was and the height cache
        // stops growing.
        if (firstVisibleItem <= 50) {
            // The result is positive only when the estimated offset exceeds two screen heights.
            // For example, with a screen height of 1000, an offset of 2300 gives 300 and shows the
            // button.
            int scrollY = getScrollY(view, firstVisibleItem) - mScreenHeight * 2;
            if (scrollY <= 0) {// 看不到两屏高的时候返回顶部按钮不见
                // Hiding also requires being at or above the recorded position, which gives a gap
                // between the show and hide points.
                if (firstVisibleItem <= mFirstVisibleItem) {
                    if (mState != STATE_GONE) {
                        mState = STATE_GONE;
                        mOutAnimation.reset();
                        startAnimation(mOutAnimation);
                    }
                }
            } else {
                if (mState != STATE_TRANSPARENT) {
                    mState = STATE_TRANSPARENT;
                    setVisibility(View.VISIBLE);
                    mFirstVisibleItem = firstVisibleItem;
                    // Restores full alpha, since the click's fade leaves the stored alpha at 0.
                    updateAlpha(1.0f);
                    mInAnimation.reset();
                    startAnimation(mInAnimation);
                }
            }
        }
    }

    public int getScrollY(AbsListView view, int firstVisibleItem) {
        int scrollY = 0;
        // Returns 0 when the list, its adapter or its first child is missing.
        if (view != null && view.getAdapter() != null) {
            View firstChild = view.getChildAt(0);
            if (firstChild != null) {
                if (!mItemHeights.containsKey(firstVisibleItem)) {
                    mItemHeights.put(firstVisibleItem, firstChild.getHeight());
                }
                scrollY = computeScrollY(firstVisibleItem, firstChild);
            }
        }
        return scrollY;
    }

    /**
     * 计算出scrollY
     * 
     * @param firstVisibleItem
     * @param firstChild
     * @return
     */
    private int computeScrollY(int firstVisibleItem, View firstChild) {
        int count = 0;
        int height = 0;
        // Sums only the cached heights of positions 0 through firstVisibleItem and counts how many
        // were found.
        for (int i = 0; i <= firstVisibleItem; i++) {
            Integer itemHeight = mItemHeights.get(i);
            if (itemHeight != null) {
                ++count;
                height += itemHeight;
            }
        }
        // Missing positions are filled with the integer average of the known heights, then the
        // first child's bottom is subtracted to leave the part scrolled above the viewport. For
        // example, firstVisibleItem 3 with cached heights 100, 120 and 110 for positions 0, 1 and
        // 3 gives an average of 110 for one missing position, so 110 + 330 − bottom; with a bottom
        // of 60 the result is 380.
        return count == 0 ? 0 : height / count * (firstVisibleItem + 1 - count) + height
                - firstChild.getBottom();
    }

    @Override
    public void onClick(final View view) {
        // The first phase is a 160 ms shrink to 0.8; the second is a 160 ms set that scales 0.8 to
        // 1.2 while fading out.
        final AnimationSet animationSet = new AnimationSet(true);
        // 放大透明消失
        Animation animation1 = getScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, 160);
        animationSet.addAnimation(animation1);
        animation1 = getAlphaAnimation(1.0f, 0f, 160);
        animationSet.addAnimation(animation1);
        animationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The button is hidden before the callback, so the listener runs with it already
                // gone.
                view.setVisibility(View.GONE);
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onButtonClick(view);
                }
            }
        });
        // 缩小
        Animation animation = getScaleAnimation(1, 0.8f, 1, 0.8f, 160);
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Starting the set from the shrink's end makes the second phase begin only after
                // the first finishes.
                view.setAnimation(animationSet);
                animationSet.startNow();
            }

        });
        view.startAnimation(animation);
    }

    public Animation getAlphaAnimation(float fromAlpha, final float toAlpha, long duration) {
        Animation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        alpha.setDuration(duration);
        alpha.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // Records that an alpha animation built here has started.
                mAlphaAnimationStarted = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Writes the final alpha to the view, because an animation's alpha applies only
                // while it runs.
                updateAlpha(toAlpha);
            }
        });
        return alpha;
    }

    public Animation getScaleAnimation(float fromX, float toX, float fromY, float toY, long duration) {
        Animation scale = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new DecelerateInterpolator());
        scale.setDuration(duration);
        return scale;
    }

    public Animation getTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta,
            float toYDelta, long duration) {
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta,
                Animation.RELATIVE_TO_PARENT, toXDelta, Animation.RELATIVE_TO_PARENT, fromYDelta,
                Animation.RELATIVE_TO_PARENT, toYDelta);
        translate.setDuration(duration);
        return translate;
    }

    private void updateAlpha(float alpha) {
        // Clamps the value to 0..1 and maps it to ImageView's 0..255 integer alpha; for example,
        // 0.5 becomes 127.
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1;
        }
        setAlpha((int) (255 * alpha));
    }
}
