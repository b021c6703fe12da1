// Stand-in for the 360 (torch) ad SDK: semi-native ad loader; a plain local replacement, not the SDK.
package com.ak.torch.core.loader.semi;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.comm.semi.ApiSemiNativeActAdapter;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchBaseAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.ArrayList;
import java.util.List;

public class TorchSemiNativeAdLoader extends TorchBaseAdLoader<List<TorchSemiNativeAd>> {

    public TorchSemiNativeAdLoader(TorchAdSpace adSpace, String appKey, TorchAdLoaderListener<List<TorchSemiNativeAd>> listener) {
        super(adSpace, appKey, listener);
    }

    @Override
    protected void load() {
        // Builds the ads locally and reports them synchronously; the SDK instead requests them
        // from its server.
        List<TorchSemiNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < mAdSpace.getAdNum(); i++) {
            ads.add(new ApiSemiNativeActAdapter(mAdSpace.getAdSpaceId(), i));
        }
        mListener.onAdLoadSuccess(ads);
    }
}
