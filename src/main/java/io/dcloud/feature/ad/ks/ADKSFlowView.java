/*
 * Shows a KS feed ad inside an AdFlowView and reports its rendered size back to that view. bind
 * and renderBind store the ad object, and renderBind and setStyle both draw it through
 * renderByDefault. On the first draw, with no child present yet, renderByDefault registers click,
 * show and dislike callbacks, adds the feed view and queues a height check. On later draws it only
 * updates the layout. CheckHeightHandler polls the added view every 50 ms and calls
 * callRenderingListener with its size in dp once it is tall enough, or with -1 when it gives up.
 * Clicks and shows are committed as statistics on a thread pool.
 */
package io.dcloud.feature.ad.ks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsNativeAd;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADFlowView;
import io.dcloud.feature.ad.dcloud.ADHandler;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class ADKSFlowView extends IADFlowView {
    private IWebview mWebView;
    private Context mContext;
    private AdFlowView parentView;
    /**
     * One handler per flow view. It holds the AdFlowView only through a SoftReference.
     */
    private CheckHeightHandler handler;
    /**
     * Set by bind and renderBind, cleared by clearNativeViewData, and read by getADData and
     * renderByDefault.
     */
    private Object adData;
    private String mAdpid;
    private String mDcloudAdpid;

    public ADKSFlowView(final AdFlowView flowView, String adpid, String dcloudAdpid) {
        parentView = flowView;
        mWebView = parentView.getIWebview();
        mContext = parentView.getContext();
        mAdpid = adpid;
        mDcloudAdpid = dcloudAdpid;
        handler = new CheckHeightHandler(flowView);
    }

    @Override
    protected void bind(Object object) {
        // Only stores the ad. Nothing is drawn until setStyle or renderBind runs renderByDefault.
        adData = object;
    }

    @Override
    protected void renderBind(Object object) {// 绑定广告
        adData = object;
        // Only a KsFeedAd starts a draw here.
        if (object instanceof KsFeedAd) {
            renderByDefault();
        } else if (object instanceof KsNativeAd) {

        }
    }


    /**
     * Only a KsFeedAd is drawn. setStyle calls this whichever type was bound, and any other object,
     * or none, is left as it is.
     */
    private void renderByDefault() {
        if (adData instanceof KsFeedAd) {
            // With a child already present, this path only updates the feed view's layout. It
            // registers no interaction listener and starts no height check.
            if (parentView.getChildCount() > 0) {
                // Here mInnerWidth is used as given, while the first draw falls back to
                // MATCH_PARENT when it is 0 or less.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parentView.mInnerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = parentView.mInnerTop;
                layoutParams.leftMargin = parentView.mInnerLeft;
                View adView = ((KsFeedAd) adData).getFeedView(mContext);

                if (adView != null) {
                    // A view that already has a parent only gets new layout params, because
                    // Android's addView throws for a child that already has a parent.
                    if (adView.getParent() != null) {
                        adView.setLayoutParams(layoutParams);
                    } else {
                        parentView.addView(adView, layoutParams);
                    }
                }
            } else {
                ((KsFeedAd) adData).setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        // Clicks are committed as type 41 and shows as type 40, both under the
                        // "76" tag in commitData.
                        commitData(41);
                    }

                    @Override
                    public void onAdShow() {
                        commitData(40);
                        // Counts one show for mDcloudAdpid under the "ks" key.
                        AdSplashUtil.saveADShowCount(mDcloudAdpid, "ks");
                    }

                    @Override
                    public void onDislikeClicked() {
                        parentView.callDislikeListener("");
                    }
                });
                View adView = ((KsFeedAd) adData).getFeedView(mContext);

                if (adView == null) {
                    // No view to add: the flow view is told -1 with zero width and height, and no
                    // height check is queued.
                    parentView.callRenderingListener(-1, 0, 0);
                } else {
                    // Falls back to MATCH_PARENT when the inner width is 0 or less, so the ad
                    // never gets a zero width.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parentView.mInnerWidth > 0 ? parentView.mInnerWidth : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = parentView.mInnerTop;
                    layoutParams.leftMargin = parentView.mInnerLeft;
                    parentView.addView(adView, layoutParams);
                    // The first height check runs 50 ms after addView, giving layout a chance to
                    // measure the view.
                    Message message = new Message();
                    message.what = 12345;
                    message.obj = adView;
                    handler.sendMessageDelayed(message, 50);
                }
            }

        }

    }

    private static class CheckHeightHandler extends Handler {

        SoftReference<AdFlowView> flow;
        /**
         * Retry counter shared by all messages on this handler. It is reset to 0 both on success
         * and on giving up.
         */
        int counts = 0;

        public CheckHeightHandler(AdFlowView view) {
            flow = new SoftReference<AdFlowView>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 12345) {
                View adView = (View) msg.obj;
                // A view under 20 px is treated as not yet laid out. Checks run at 50, 100, … ms
                // with counts 0, 1, …. At the 21st check, about 1050 ms after addView, counts is
                // 20, so the handler gives up and reports -1.
                if (adView.getHeight() < 20) {
                    Message message = new Message();
                    message.what = 12345;
                    message.obj = adView;
                    if (counts < 20) {
                        counts++;
                        this.sendMessageDelayed(message, 50);
                    } else {
                        counts = 0;
                        flow.get().callRenderingListener(-1, 0, 0);
                    }
                } else {
                    counts = 0;
                    // Pixels are turned into dp and truncated. For example, a 1080×540 px view at
                    // density 3.0 is reported as 360×180.
                    float density = flow.get().getContext().getResources().getDisplayMetrics().density;
                    flow.get().callRenderingListener(0, (int) (adView.getWidth() / density), (int) (adView.getHeight() / density));
                }
            }
        }
    }

    @Override
    protected void changeDownloadStatus() {
    }


    @Override
    public Object getADData() {
        return adData;
    }


    @Override
    protected void configurationChange() {
    }

    @Override
    protected void setStyle(JSONObject style, boolean isCreate) {
        // Ignores style and isCreate and redraws with the stored ad. A view that is already added
        // only gets new layout params.
        renderByDefault();
    }


    /**
     * 清除持有的广告数据
     */
    @Override
    protected void clearNativeViewData() {
        // Afterwards renderByDefault does nothing and getADData returns null.
        adData = null;
    }


    private void commitData(int type) {
        // The bundle reads and the commit run on the thread pool, not on the thread that delivered
        // the ad callback.
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String appId = SP.getBundleData(ADHandler.AdTag, "appid");
                String adid = SP.getBundleData(ADHandler.AdTag, "adid");
                TestUtil.PointTime.commitTid(mContext, appId, "76", adid, type, KSADInitManager.getInstance().getAppKey(), mAdpid, mDcloudAdpid);
            }
        });
    }
}
