// Stand-in for the 360 (torch) ad SDK: express ad render/interaction listener; a plain local replacement, not the SDK.
package com.ak.torch.base.listener;

import android.view.View;

public interface TorchExpressInteractionListener<T> {
    void onAdShow(T ad);

    void onAdRenderSuccess(T ad, View view);

    void onAdRenderFailed(int code, String message);

    void onAdClick(T ad);

    void onAdClose(T ad);
}
