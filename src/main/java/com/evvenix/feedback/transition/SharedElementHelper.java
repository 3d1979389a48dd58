/*
 * Remaps the shared element of a returning activity transition when the position reported on
 * return differs from the starting one. prepareSharedElementSource registers a one-shot provider
 * that turns an item position into a child of the tapped item's parent. FeedBackChatActivity's
 * onActivityReenter hands the result extras to saveReenterExtras. The exit callback set by
 * setupExitTransition then compares the starting and current positions and, if they differ, swaps
 * in the provider's view under a transition name built from the current position. The provider and
 * the saved extras are both static, and each is cleared after one use.
 */
package com.evvenix.feedback.transition;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.evvenix.feedback.AppResources;

import java.util.List;
import java.util.Map;

/**
 * 共享元素转换帮助类
 * 转换前的准备： 定义 setViewProvider 转换器传入的为返回前列表位置
 */
public class SharedElementHelper {

    // 转换器
    private static Transformer<Integer, View> viewProvider;

    // 退出额外数据
    public static Bundle reenterExtras;

    /**
     * 设置转换器
     * 可以设定 输入 position 输出 imageView
     */
    public static void setViewProvider(Transformer<Integer, View> provider) {
        // Replaces any earlier provider, so only the latest registration is used.
        viewProvider = provider;
    }

    /**
     * 用完即弃
     */
    @Nullable
    private static View takeProvidedView(Integer position) {
        // Returns null when no provider is set. The provider is dropped after a single call, so a
        // new one must be registered before each return transition.
        View sharedView = null;
        if (viewProvider != null) {
            sharedView = viewProvider.transform(position);
            viewProvider = null;
        }
        return sharedView;
    }

    /**
     * 保存退出时的数据
     */
    public static void saveReenterExtras(Activity activity, int requestCode, Intent data) {
        // Copies the result extras; the exit callback later reads the two position keys from this
        // copy.
        reenterExtras = new Bundle(data.getExtras());
    }

    // 处理转后操作
    public static void setupExitTransition(final Activity activity) {
        if (isLollipop()) {
            activity.setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterExtras != null) {
                        // 获取开始位置
                        int startingPosition = reenterExtras.getInt("extra_starting_item_position");
                        // 获取结束位置
                        int currentPosition = reenterExtras.getInt("extra_current_item_position");
                        // Equal positions keep the default mapping, so a new view is only looked
                        // up when the position changed.
                        if (startingPosition != currentPosition) {
                            String newTransitionName = activity.getString(AppResources.string.transition_view_hd, currentPosition);
                            View newSharedElement = takeProvidedView(currentPosition);
                            // When the provider yields null, because none was set or the position
                            // is off screen, names and elements stay as the framework mapped them.
                            if (newSharedElement != null) {
                                names.clear();
                                names.add(newTransitionName);

                                sharedElements.clear();
                                sharedElements.put(newTransitionName, newSharedElement);
                            }
                        }

                        // Cleared whether or not a remap happened, so a later exit with no new
                        // extras falls back to the default mapping.
                        reenterExtras = null;
                    }
                }
            });
        }
    }

    // 以父布局中的位置提供共享元素视图
    public static void prepareSharedElementSource(View itemView) {
        ViewParent viewParent = itemView.getParent();
        if (viewParent != null && (viewParent instanceof ViewGroup)) {
            final ViewGroup viewGroup = (ViewGroup) viewParent;
            setViewProvider(new Transformer<Integer, View>() {
                @Override
                public View transform(Integer position) {
                    // In an AdapterView the item position is offset by the first visible
                    // position; otherwise it is taken as a child index.
                    View optionalView = null;
                    int index = position;
                    if (viewGroup instanceof AdapterView) {
                        index = position - ((AdapterView<?>) viewGroup).getFirstVisiblePosition();
                    }
                    // For example, with first visible position 10, position 12 maps to child 2;
                    // position 9 gives index -1, so null is returned.
                    if (index >= 0 && index < viewGroup.getChildCount()) {
                        optionalView = viewGroup.getChildAt(index);
                    }
                    return optionalView;
                }
            });
        }
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
