// Stand-in for the host app runtime that loads this plug-in (not to be had here): a provider's splash handler, with its request status.
package io.dcloud.feature.ad.dcloud;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;

public abstract class ADBaseHandler {
    public interface OnAdsRequestListener {
        void success(ADBaseHandler handler);

        void fail(ADBaseHandler handler);
    }

    public String AD_TAD;
    /** 0 pending, 1 loaded, -1 failed. */
    private int mRequestStatus = 0;
    private final List<OnAdsRequestListener> mListeners = new ArrayList<>();

    public void onCreate(Context context) {
    }

    public void pullAds(Context context) {
        mRequestStatus = 0;
    }

    public abstract View onCreateSplash(Context context, String appid, ICallBack callBack);

    public abstract boolean onSplashClose(View splash);

    public abstract void onBack();

    public int getAdRequestStatus() {
        return mRequestStatus;
    }

    public void addRequestListener(OnAdsRequestListener listener) {
        mListeners.add(listener);
    }

    protected void execSuccess() {
        mRequestStatus = 1;
        for (OnAdsRequestListener listener : new ArrayList<>(mListeners)) {
            listener.success(this);
        }
    }

    protected void execFail(String code) {
        mRequestStatus = -1;
        Logger.d("ADBaseHandler", AD_TAD + " splash failed: " + code);
        for (OnAdsRequestListener listener : new ArrayList<>(mListeners)) {
            listener.fail(this);
        }
    }
}
