// Stand-in for the 360 (torch) ad SDK: the semi-native ad object the loader serves; a plain local replacement, not the SDK.
package com.ak.torch.comm.semi;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad i of a load: even i is a large-image ad (show mode 10) opening a page (action 1 or 4), odd i
 * a video ad (show mode 13) for an app download (action 2).
 */
public class ApiSemiNativeActAdapter implements TorchSemiNativeAd {
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_PAUSED = 2;
    private static final int STATUS_DOWNLOADED = 3;
    private static final int STATUS_CANCELED = 5;
    private static final int STATUS_INSTALLED = 6;
    private static final long DOWNLOAD_TICK_MS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdSpaceId;
    private final int mIndex;
    private final int mShowMode;
    private final int mActionType;
    private int mAppStatus = STATUS_IDLE;
    private int mProgress;
    private boolean mShown;
    private TorchVideoOption mVideoOption;
    private TorchVideoListener<ApiSemiNativeActAdapter> mVideoListener;
    private TorchEventListener<ApiSemiNativeActAdapter> mEventListener;
    private TorchDownloadListener<ApiSemiNativeActAdapter> mDownloadListener;

    private final Runnable mDownloadTick = new Runnable() {
        @Override
        public void run() {
            mProgress += 20;
            if (mProgress < 100) {
                if (mDownloadListener != null) {
                    mDownloadListener.onDownloadProgress(ApiSemiNativeActAdapter.this, mProgress);
                }
                mHandler.postDelayed(this, DOWNLOAD_TICK_MS);
            } else {
                mAppStatus = STATUS_DOWNLOADED;
                if (mDownloadListener != null) {
                    mDownloadListener.onDownloadCompleted(ApiSemiNativeActAdapter.this);
                }
            }
        }
    };

    public ApiSemiNativeActAdapter(String adSpaceId, int index) {
        mAdSpaceId = adSpaceId;
        mIndex = index;
        mShowMode = index % 2 == 0 ? 10 : 13;
        mActionType = index % 2 == 1 ? 2 : (index % 4 == 0 ? 1 : 4);
    }

    @Override
    public int getShowMode() {
        return mShowMode;
    }

    @Override
    public int getActionType() {
        return mActionType;
    }

    @Override
    public int getAPPStatus() {
        return mAppStatus;
    }

    @Override
    public int getImageWidth() {
        return 1280;
    }

    @Override
    public int getImageHeight() {
        return 720;
    }

    @Override
    public String getTitle() {
        return "360 ad " + mAdSpaceId + " #" + mIndex;
    }

    @Override
    public String getDescription() {
        return (mShowMode == 13 ? "Video" : "Image") + " ad #" + mIndex + " of slot " + mAdSpaceId;
    }

    @Override
    public String getButtonText() {
        return mActionType == 2 ? "Download" : "View";
    }

    @Override
    public String getContentImg() {
        return PNG;
    }

    @Override
    public List<String> getImageList() {
        List<String> images = new ArrayList<>();
        images.add(PNG);
        return images;
    }

    @Override
    public String getAdLogo() {
        return PNG;
    }

    @Override
    public String getAdSourceIcon() {
        return PNG;
    }

    @Override
    public int getAdSourceId() {
        return 360;
    }

    /**
     * Show is reported (once, through the root view's onAdShow) on the main-looper turn after the
     * root view is attached; a click on any click view is onAdClick then onAdCreativeClick, and for
     * a download ad also steps the download as changeDownloadStatus() does.
     */
    @Override
    public void bindAdToView(final TorchNativeRootView rootView, List<View> clickViews) {
        rootView.setShowListener(adView -> {
            if (!mShown && mEventListener != null) {
                mShown = true;
                mEventListener.onAdShow(this);
            }
        });
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mHandler.post(() -> rootView.onAdShow(rootView));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(v -> onClick());
            }
        }
    }

    @Override
    public void bindMediaView(TorchNativeMediaView mediaView) {
        mediaView.playVideo(this, mVideoOption, mVideoListener);
    }

    @Override
    public void setVideoOption(TorchVideoOption option) {
        mVideoOption = option;
    }

    @Override
    public void setVideoListener(TorchVideoListener<ApiSemiNativeActAdapter> listener) {
        mVideoListener = listener;
    }

    @Override
    public void setEventListener(TorchEventListener<ApiSemiNativeActAdapter> listener) {
        mEventListener = listener;
    }

    @Override
    public void setDownloadListener(TorchDownloadListener<ApiSemiNativeActAdapter> listener) {
        mDownloadListener = listener;
    }

    /** A running or paused download is canceled. */
    @Override
    public void onAdClosed() {
        if (mAppStatus == STATUS_DOWNLOADING || mAppStatus == STATUS_PAUSED) {
            mHandler.removeCallbacks(mDownloadTick);
            mAppStatus = STATUS_CANCELED;
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadCanceled(this);
            }
        }
    }

    /**
     * Download ads only: not started / canceled starts the download (20 % every 0.5 s), downloading
     * pauses, paused continues, downloaded installs.
     */
    @Override
    public void changeDownloadStatus() {
        if (mActionType != 2) {
            return;
        }
        TorchDownloadListener<ApiSemiNativeActAdapter> l = mDownloadListener;
        switch (mAppStatus) {
            case STATUS_DOWNLOADING:
                mHandler.removeCallbacks(mDownloadTick);
                mAppStatus = STATUS_PAUSED;
                if (l != null) {
                    l.onDownloadPaused(this);
                }
                break;
            case STATUS_PAUSED:
                mAppStatus = STATUS_DOWNLOADING;
                if (l != null) {
                    l.onDownloadContinued(this);
                }
                mHandler.postDelayed(mDownloadTick, DOWNLOAD_TICK_MS);
                break;
            case STATUS_DOWNLOADED:
                mAppStatus = STATUS_INSTALLED;
                if (l != null) {
                    l.onInstallCompleted(this, "com.example.torch.app" + mIndex);
                }
                break;
            case STATUS_INSTALLED:
                break;
            default:
                mProgress = 0;
                mAppStatus = STATUS_DOWNLOADING;
                if (l != null) {
                    l.onDownloadStart(this);
                }
                mHandler.postDelayed(mDownloadTick, DOWNLOAD_TICK_MS);
                break;
        }
    }

    private void onClick() {
        if (mEventListener != null) {
            mEventListener.onAdClick(this);
            mEventListener.onAdCreativeClick(this);
        }
        changeDownloadStatus();
    }
}
