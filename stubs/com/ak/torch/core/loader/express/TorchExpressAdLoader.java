// Stand-in for the 360 (torch) ad SDK: express (template) ad loader; a plain local replacement, not the SDK.
package com.ak.torch.core.loader.express;

import android.content.Context;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.loader.TorchBaseAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds getAdNum() ads locally and reports them to the listener at once, inside load(), where the
 * torch SDK requests them from its ad server.
 */
public class TorchExpressAdLoader extends TorchBaseAdLoader<List<TorchExpressAd>> {
    private final Context mContext;
    private final ExpressAdSize mSize;

    public TorchExpressAdLoader(Context context, TorchAdSpace adSpace, String appKey, ExpressAdSize size, TorchAdLoaderListener<List<TorchExpressAd>> listener) {
        super(adSpace, appKey, listener);
        mContext = context;
        mSize = size;
    }

    @Override
    protected void load() {
        List<TorchExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < mAdSpace.getAdNum(); i++) {
            ads.add(new TorchExpressAd(mContext, mAdSpace.getAdSpaceId(), i, mSize));
        }
        mListener.onAdLoadSuccess(ads);
    }
}
