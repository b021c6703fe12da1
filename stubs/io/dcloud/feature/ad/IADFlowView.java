// Stand-in for the host app runtime that loads this plug-in (not to be had here): the provider part of a feed ad view.
package io.dcloud.feature.ad;

import android.content.Context;

import org.json.JSONObject;

import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.dcloud.ADHandler;

public abstract class IADFlowView {
    protected abstract void bind(Object ad);

    protected abstract void renderBind(Object ad);

    protected abstract void setStyle(JSONObject style, boolean isNeedViewSize);

    protected abstract void configurationChange();

    protected abstract void clearNativeViewData();

    protected abstract void changeDownloadStatus();

    public abstract Object getADData();

    /** Reports a feed ad's show (40) or click (41) off the calling thread, under the provider tag. */
    protected static void commitAdData(final Context context, final Integer type, final String tag, final String tid, final String adpid, final String dcloudAdpid) {
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                TestUtil.PointTime.commitTid(context, SP.getBundleData(ADHandler.AdTag, "appid"), tid, SP.getBundleData(ADHandler.AdTag, "adid"), type, tag, adpid, dcloudAdpid);
            }
        });
    }
}
