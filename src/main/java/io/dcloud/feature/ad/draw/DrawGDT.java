/*
 * Lays out a native "gdt" ad into AdDrawView using the dcloud_draw_ad layout. loadAd clears the
 * parent and inflates the layout, fills the title, description, icon and action text, then binds
 * the ad to the container and the video to the media view. Exposure and click callbacks report
 * through commitData, with 40 for exposure and 41 for a click, and exposure also bumps the saved
 * show count. Video callbacks are forwarded to the Weex component as "start", "pause", "resume"
 * and "end", and clicks as "adclicked". updateAdAction is static, so other code can reuse the
 * status-to-label mapping.
 */
package io.dcloud.feature.ad.draw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IAdEntry;
import io.dcloud.feature.ad.dcloud.ADHandler;
import io.dcloud.feature.weex_ad.R;

import java.util.ArrayList;
import java.util.List;

public class DrawGDT implements IDrawAd{
    private NativeUnifiedADData drawAd;
    private AdDrawView parentView;
    private IAdEntry adData;
    private WXComponent component;

    /**
     * Set from the inflated layout in loadAd and later handed to bindAdToView; it is null until
     * loadAd runs.
     */
    private NativeAdContainer container;
    public DrawGDT(NativeUnifiedADData ad,AdDrawView parentView,IAdEntry data,WXComponent component){
        this.drawAd = ad;
        this.parentView = parentView;
        this.adData = data;
        this.component = component;
    }
    @Override
    public void loadAd() {
        // Clearing first means calling loadAd again replaces the layout instead of stacking a
        // second copy.
        parentView.removeAllViews();
        // Inflated with a null parent; the MATCH_PARENT params supplied to addView size it
        // instead.
        View rootView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.dcloud_draw_ad, null);
        parentView.addView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        container = rootView.findViewById(R.id.dcloud_native_ad_container);
        drawAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                commitData(40);
                // The show count is saved under the DCloud ad position id with the provider tag
                // "gdt".
                AdSplashUtil.saveADShowCount(adData.getDcloudAdpid(),"gdt");
            }

            @Override
            public void onADClicked() {
                commitData(41);
                if(component!=null){
                    component.fireEvent("adclicked");
                }
            }

            @Override
            public void onADError(AdError adError) {
            }

            @Override
            public void onADStatusChanged() {
            }
        });
        // 非视频广告设置曝光和点击监听----》绑定视图
        List<View> titleClickList = new ArrayList<View>();
        // The layout must contain every id looked up below, or findViewById returns null and the
        // setText or bind call fails.
        TextView title = rootView.findViewById(R.id.dcloud_gdt_draw_ad_title);
        title.setText(drawAd.getTitle());
        TextView desc = rootView.findViewById(R.id.dcloud_gdt_draw_ad_message);
        desc.setText(drawAd.getDesc());
        TextView action = rootView.findViewById(R.id.dcloud_gdt_draw_ad_btn);
        ImageView icon = rootView.findViewById(R.id.dcloud_gdt_draw_ad_icon);
        // The icon loads asynchronously through Glide with 10-pixel rounded corners.
        Glide.with(parentView.getContext())
                .load(drawAd.getIconUrl())
                .transform(new RoundedCorners(10))
                .into(icon);
        // The action button's label is set once here from the ad's current app status; nothing in
        // this class refreshes it later.
        updateAdAction(action,drawAd);
        titleClickList.add(title);
        titleClickList.add(desc);
        titleClickList.add(action);
        // The title, description and action button go in one list, and the click-area layout goes
        // alone in the second list.
        List<View> all = new ArrayList<View>();
        LinearLayout clickArea = rootView.findViewById(R.id.dcloud_gdt_draw_ad_click_view);
        all.add(clickArea);
        drawAd.bindAdToView(parentView.getContext(),container,null, titleClickList,all);


        // The video starts with sound, and the user can control playback.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setEnableUserControl(true)
                .build();
        drawAd.bindMediaView(rootView.findViewById(R.id.dcloud_media_view), option, new NativeADMediaListener() {  // 绑定视频广告展示的容器MediaView
            @Override
            public void onVideoInit() {

            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoReady() {
            }

            @Override
            public void onVideoStart() {
                fireEvent("start");
            }

            @Override
            public void onVideoPause() {
                fireEvent("pause");
            }

            @Override
            public void onVideoResume() {
                fireEvent("resume");
            }

            @Override
            public void onVideoCompleted() {
                fireEvent("end");

            }

            @Override
            public void onVideoClicked() {

            }

            @Override
            public void onVideoError(AdError adError) {

            }

            @Override
            public void onVideoStop() {

            }

            @Override
            public void onVideoLoaded(int videoDuration) {

            }
        });
    }
    /**
     * Skips the event when the view was built without a Weex component.
     */
    private void fireEvent(String eventName){
        if(component!=null){
            component.fireEvent(eventName);
        }
    }
    /**
     * Chooses the button label from the ad. Any non-app ad gets the browse label. For app ads,
     * getAppStatus selects a label: status 4 shows the download progress with a percent sign, so a
     * progress of 37 becomes "37%". Any status not listed, such as 3, falls back to the browse
     * label.
     */
    public static void updateAdAction(TextView button, NativeUnifiedADData data) {
        if (!data.isAppAd()){
            button.setText("浏览");
            return;
        }
        switch (data.getAppStatus()) {
            case 0:
                button.setText("下载");
                break;
            case 1:
                button.setText("启动");
                break;
            case 2:
                button.setText("更新");
                break;
            case 4:
                button.setText(data.getProgress() + "%");
                break;
            case 8:
                button.setText("安装");
                break;
            case 16:
                button.setText("下载失败，重新下载");
                break;
            default:
                button.setText("浏览");
                break;
        }
    }
    /**
     * Runs on the shared thread pool, reading appid and adid from bundle data under
     * ADHandler.AdTag. It reports with type "103", the result code, the GDT SDK's app id and both
     * ad position ids. Exceptions are swallowed.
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
                    TestUtil.PointTime.commitTid(parentView.getContext(),appid,"103",adid, result,GDTADManager.getInstance().getAppStatus().getAPPID(),adpid,dcloudAdpid);
                }catch (Exception e){
                }

            }
        });
    }
    @Override
    public String getTag() {
        return "gdt";
    }
}
