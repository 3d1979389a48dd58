/*
 * Stand-in for the Toutiao (Pangle) SDK's dislike dialog callback type.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
