// Stand-in for the csj ad SDK: dislike (close) callback holder; a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
