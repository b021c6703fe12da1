// Stand-in for the 360 (torch) ad SDK: semi-native (self-rendered) ad; a plain local replacement, not the SDK.
package com.ak.torch.core.ad;

import android.view.View;

import com.ak.torch.comm.semi.ApiSemiNativeActAdapter;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.List;

public interface TorchSemiNativeAd {
    /** 10 large image, 13 video. */
    int getShowMode();

    /** 1 in-app page, 4 outside browser, 2 app download. */
    int getActionType();

    /** 0 not downloaded, 1 downloading, 2 paused, 3 downloaded, 4 failed, 5 canceled, 6 installed. */
    int getAPPStatus();

    int getImageWidth();

    int getImageHeight();

    String getTitle();

    String getDescription();

    String getButtonText();

    String getContentImg();

    List<String> getImageList();

    String getAdLogo();

    String getAdSourceIcon();

    int getAdSourceId();

    void bindAdToView(TorchNativeRootView rootView, List<View> clickViews);

    void bindMediaView(TorchNativeMediaView mediaView);

    void setVideoOption(TorchVideoOption option);

    void setVideoListener(TorchVideoListener<ApiSemiNativeActAdapter> listener);

    void setEventListener(TorchEventListener<ApiSemiNativeActAdapter> listener);

    void setDownloadListener(TorchDownloadListener<ApiSemiNativeActAdapter> listener);

    void onAdClosed();

    void changeDownloadStatus();
}
