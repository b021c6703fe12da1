/*
 * Wraps a draw ad from the "ks" provider for AdDrawView. loadAd registers one listener covering
 * both interaction and video playback, then puts the SDK's draw view straight into the parent,
 * with no separate render step. A click reports 41 and a show reports 40 through commitData, and a
 * show also bumps the saved show count. Playback changes reach the Weex component as "start",
 * "resume", "pause" and "end", and clicks as "adclicked".
 */
package io.dcloud.feature.ad.draw;

import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IAdEntry;
import io.dcloud.feature.ad.dcloud.ADHandler;

public class DrawKS implements IDrawAd{
    private KsDrawAd drawAd;
    private AdDrawView parentView;
    private IAdEntry adData;
    private WXComponent component;
    public DrawKS(KsDrawAd ad,AdDrawView parentView,IAdEntry data,WXComponent component){
        this.drawAd = ad;
        this.parentView = parentView;
        this.adData = data;
        this.component = component;
    }

    @Override
    public void loadAd() {
        // The listener is registered before the draw view is attached below.
        drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                commitData(41);
                fireEvent("adclicked");
            }

            @Override
            public void onAdShow() {
                commitData(40);
                // The show count is saved under the DCloud ad position id with the provider tag
                // "ks".
                AdSplashUtil.saveADShowCount(adData.getDcloudAdpid(),"ks");
            }

            @Override
            public void onVideoPlayStart() {
                fireEvent("start");
            }

            @Override
            public void onVideoPlayError() {

            }

            @Override
            public void onVideoPlayResume() {
                fireEvent("resume");
            }

            // Skips the event when the view was built without a Weex component.
            private void fireEvent(String eventName) {
                if(component!=null){
                    component.fireEvent(eventName);
                }
            }

            @Override
            public void onVideoPlayPause() {
                fireEvent("pause");
            }

            @Override
            public void onVideoPlayEnd() {
                fireEvent("end");
            }
        });

        // Clearing first keeps a single ad view in the parent when loadAd runs again; the draw
        // view fills the parent.
        parentView.removeAllViews();
        parentView.addView(drawAd.getDrawView(parentView.getContext()),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getTag() {
        return "ks";
    }

    /**
     * Runs on the shared thread pool, reading appid and adid from bundle data under
     * ADHandler.AdTag. It reports with type "105", the result code, KsAdSDK's app id and both ad
     * position ids. Exceptions are swallowed, so a failed report is not retried.
     */
    private void commitData(int result) {
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String appid = SP.getBundleData(ADHandler.AdTag,"appid");
                    String adid = SP.getBundleData(ADHandler.AdTag, "adid");
                    String adpid = adData.getAdpid();
                    String dcloudAdpid = adData.getDcloudAdpid();
                    TestUtil.PointTime.commitTid(parentView.getContext(),appid,"105",adid, result, KsAdSDK.getAppId(),adpid,dcloudAdpid);
                }catch (Exception e){
                }

            }
        });
    }
}
