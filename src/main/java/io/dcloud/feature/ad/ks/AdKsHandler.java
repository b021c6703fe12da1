/*
 * Connects the Ks splash ad to the host ad framework. onCreate and pullAds initialise the SDK and
 * read the Ks splash slot id and the shared splash adpid into static fields. getAdRequestStatus
 * reports whether a splash can be requested, and onCreateSplash launches KsSplashActivity instead
 * of returning a view. onSplashClose forwards the host's close to that activity through
 * EventProcessor.
 */
package io.dcloud.feature.ad.ks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.dcloud.ADBaseHandler;

public class AdKsHandler extends ADBaseHandler {

	/**
	 * Shared adpid passed to the activity as "DCLOUDID"; static, so it holds whatever was read
	 * last.
	 */
	private static String adpid = "";

	@Override
	public void onCreate(Context c) {
		// Tag used as the lookup key for the Ks splash slot id.
		AD_TAD = "ks";
		KSADInitManager.getInstance().init(c);
		AD_SPLASH_ID = AdSplashUtil.getSplashAdpId(null, AD_TAD, "UNIAD_KS_SPLASH");
		adpid = AdSplashUtil.getSplashAdpId(null, "_adpid_", "UNIAD_SPLASH_ADPID");
	}

	@Override
	public void pullAds(Context c) {
		KSADInitManager.getInstance().init(c);
		AD_SPLASH_ID = AdSplashUtil.getSplashAdpId(null, AD_TAD, "UNIAD_KS_SPLASH");
		adpid = AdSplashUtil.getSplashAdpId(null, "_adpid_", "UNIAD_SPLASH_ADPID");
	}

	@Override
	public View onCreateSplash(Context context, String adId, ICallBack back) {
		// Stays -2 when AD_SPLASH_ID is not a number, so no activity starts for such ids, nor for
		// 0 or negative ones.
		long ksid = -2;
		try {
			ksid = Long.parseLong(AD_SPLASH_ID);
		} catch (Exception e) {

		}
		if (ksid > 0) {
			Intent intent = new Intent(context, KsSplashActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("DCLOUDID", adpid);
			bundle.putString("APPID", adId);
			bundle.putLong("KSADPID", ksid);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);
		}
		// Always null, because the ad is shown in its own activity.
		return null;
	}

	@Override
	public void onBack() {

	}

	@Override
	public int getAdRequestStatus() {
		// -1 means not ready; both the app key set by KSADInitManager.init and the slot id must be
		// non-empty.
		if (PdrUtil.isEmpty(KSADInitManager.getInstance().getAppKey()) || PdrUtil.isEmpty(AD_SPLASH_ID)) {
			return -1;
		}
		long ksid = -2;
		try {
			ksid = Long.parseLong(AD_SPLASH_ID);
		} catch (Exception e) {
			return -1;
		}
		// "ks_init" is kept in bundle data, so once the first load reports back, later checks
		// return 1 without loading again.
		boolean isInit = Boolean.parseBoolean(PlatformUtil.getBundleData(BaseInfo.PDR, "ks_init"));
		if (!isInit) {
			try {
				KsScene scene = new KsScene.Builder(ksid).build();
				// Either callback marks init as done; the loaded ad itself is not kept.
				KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
					@Override
					public void onError(int code, String msg) {
						PlatformUtil.setBundleData(BaseInfo.PDR, "ks_init", "true");
					}

					@Override
					public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
						PlatformUtil.setBundleData(BaseInfo.PDR, "ks_init", "true");
					}
				});
			} catch (Exception e) {

			}
			// Still -1 on the call that starts the load.
			return -1;
		}
		return 1;
	}

	/**
	 * Ks splash slot id as text; parsed to a long wherever it is used.
	 */
	public static String AD_SPLASH_ID = "";

	@Override
	public boolean onSplashClose(View adView) {
		// KsSplashActivity decides from this event whether to finish now or wait.
		EventProcessor.getInstance().processEvent("onSplashClose", null);
		return false;
	}
}
