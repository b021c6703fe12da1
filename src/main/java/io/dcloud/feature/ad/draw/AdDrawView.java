/*
 * Shows one draw-style ad inside this RelativeLayout. setData reads the entry's provider string
 * and wraps the ad object in the matching IDrawAd (ks, gdt or csj). It passes this view and the
 * Weex component to that wrapper, then calls loadAd so the wrapper fills the layout and forwards
 * ad events.
 */
package io.dcloud.feature.ad.draw;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.feature.ad.IAdEntry;

public class AdDrawView extends RelativeLayout{
    private IDrawAd drawAd;
    WXComponent component;
    public AdDrawView(Context context, WXComponent component) {
        super(context);
        this.component =component;

    }

    public void setData(IAdEntry data){
        Object ad = data.getAd();
        // An entry without an ad object leaves the view and any earlier drawAd untouched.
        if(ad == null){
            return;
        }
        String provider = data.getProvider();
        // The cast in each case assumes the ad object's type matches the provider. An unmatched
        // provider leaves drawAd unchanged, so on a first call it stays null and nothing loads.
        switch (provider){
            case "ks":
                drawAd =new DrawKS((KsDrawAd) ad,this,data,component);
                break;
            case "gdt":
                drawAd =new DrawGDT((NativeUnifiedADData) ad,this,data,component);
                break;
            case "csj":
                drawAd =new DrawCSJ((TTNativeExpressAd) ad,this,data,component);
                break;
        }
        if(drawAd!=null){
            drawAd.loadAd();
        }
    }
}
