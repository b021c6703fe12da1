// Stand-in for the host app runtime that loads this plug-in (not to be had here): the page's feed ad view, holding the provider view.
package io.dcloud.feature.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.nativeObj.NativeView;

public class AdFlowView extends NativeView {
    /** The ad's place inside this view, in px, as the page's style sets it. */
    public int mInnerWidth, mInnerHeight, mInnerTop, mInnerLeft;
    /** The page lets the height follow the content. */
    public boolean isLayoutAdapt;
    /** What the page reads back, in order: "rendering:result,width,height", "dislike:reason", "download:status". */
    public final List<String> results = new ArrayList<>();
    private final IWebview mWebview;
    private IADFlowView mChildView;

    public AdFlowView(Context context, IWebview webview) {
        super(context);
        mWebview = webview;
    }

    public IWebview getIWebview() {
        return mWebview;
    }

    public IADFlowView getChildView() {
        return mChildView;
    }

    public void setChildView(IADFlowView childView) {
        mChildView = childView;
    }

    public void callRenderingListener(int result, int width, int height) {
        post("rendering:" + result + "," + width + "," + height);
    }

    public void callDislikeListener(String reason) {
        post("dislike:" + reason);
    }

    public void callDownloadListener(int status) {
        post("download:" + status);
    }

    private void post(String result) {
        Logger.d("AdFlowView", result);
        results.add(result);
    }

    /** Keeps the ad inside this view's bounds. */
    public void setClip() {
        setClipChildren(true);
    }

    public void reDraw() {
        requestLayout();
        invalidate();
    }
}
