/*
 * Wraps an express-style draw ad from the "csj" provider for AdDrawView. loadAd registers an
 * interaction listener and a video listener, then calls render. The rendered view is placed into
 * the parent only in onRenderSuccess. Clicks and shows are reported in the background through
 * commitData, with result 41 for a click and 40 for a show, and a show also bumps the saved show
 * count. Video state changes reach the Weex component as "start", "pause", "resume" and "end", and
 * clicks as "adclicked".
 */
package io.dcloud.feature.ad.draw;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IAdEntry;
import io.dcloud.feature.ad.csj.CSJAdInitManager;
import io.dcloud.feature.ad.dcloud.ADHandler;

public class DrawCSJ implements IDrawAd{
    private TTNativeExpressAd drawAd;
    private AdDrawView parentView;
    private IAdEntry adData;
    private WXComponent component;
    public DrawCSJ(TTNativeExpressAd ad,AdDrawView parentView,IAdEntry data,WXComponent component){
        this.drawAd = ad;
        this.parentView = parentView;
        this.adData = data;
        this.component = component;
    }

    @Override
    public void loadAd() {
        // Both listeners are set before render() at the end, so callbacks from that render reach
        // them.
        drawAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                commitData(41);
                if(component!=null){
                    component.fireEvent("adclicked");
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                commitData(40);
                // The show count is saved under the DCloud ad position id with the provider tag
                // "csj".
                AdSplashUtil.saveADShowCount(adData.getDcloudAdpid(),"csj");
            }

            // A render failure adds nothing, so the parent keeps whatever children it already had.
            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first keeps only one rendered ad in the parent if this callback runs
                // more than once.
                parentView.removeAllViews();
                parentView.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        drawAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
                // "start" is sent when the video loads, not from onVideoAdStartPlay, which is
                // empty.
                fireEvent("start");
            }

            // Skips the event when the view was built without a Weex component.
            private void fireEvent(String eventName) {
                if(component!=null){
                    component.fireEvent(eventName);
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {

            }

            @Override
            public void onVideoAdStartPlay() {

            }

            @Override
            public void onVideoAdPaused() {
                fireEvent("pause");

            }

            @Override
            public void onVideoAdContinuePlay() {
                fireEvent("resume");
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete() {
                fireEvent("end");
            }

            @Override
            public void onClickRetry() {

            }
        });
        // Rendering happens asynchronously; the view only appears once onRenderSuccess attaches
        // it.
        drawAd.render();
    }

    @Override
    public String getTag() {
        return "csj";
    }

    /**
     * Runs on the shared thread pool so the report never blocks the UI callback. It reads appid
     * and adid from bundle data under ADHandler.AdTag and sends them with type "104", the result
     * code, the CSJ app key and both ad position ids. Any exception is swallowed, so a failed
     * report is silently lost.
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
                    TestUtil.PointTime.commitTid(parentView.getContext(),appid,"104",adid, result,CSJAdInitManager.getInstance().getAppKey(),adpid,dcloudAdpid);
                }catch (Exception e){
                }

            }
        });
    }
}
